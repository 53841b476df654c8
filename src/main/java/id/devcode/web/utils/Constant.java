/*
 * Holds one shared string constant; the private constructor blocks instantiation.
 */
package id.devcode.web.utils;

public final class Constant {

    public static final String SPRING_WEB_PAGING = "spring.web.paging";

    private Constant() {
    }
}
