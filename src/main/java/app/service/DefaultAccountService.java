package app.service;

/**
 * Container of the per-account services.
 */
public class DefaultAccountService extends ServiceContainer {
}
