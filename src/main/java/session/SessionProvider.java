/*
 * A provider interface that is also a SessionSource and exposes its current Session.
 */
package session;

import providers.Provider;

import sessioncore.Session;
import sessioncore.SessionSource;

public interface SessionProvider extends SessionSource, Provider {
    Session getSession();
}
