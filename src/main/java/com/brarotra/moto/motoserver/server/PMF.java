/*
 * Holds one PersistenceManagerFactory, made at class load from the named JDO configuration and
 * shared through get().
 */
package com.brarotra.moto.motoserver.server;

import javax.jdo.JDOHelper;
import javax.jdo.PersistenceManagerFactory;

public final class PMF
{
    private static final PersistenceManagerFactory instance = JDOHelper.getPersistenceManagerFactory("transactions-optional");

    private PMF()
    {
    }

    public static PersistenceManagerFactory get()
    {
        return instance;
    }
}
