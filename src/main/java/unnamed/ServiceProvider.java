/*
 * Exposes two getters, one returning an ActionRule and the other a LimitRule.
 */
package unnamed;

public interface ServiceProvider {

    ActionRule getSessionStore();

    LimitRule getRepository();

}
