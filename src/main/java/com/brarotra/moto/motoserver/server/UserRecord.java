/*
 * A JDO entity holding one user's identity, display name, comments and creation time.
 */
package com.brarotra.moto.motoserver.server;

import com.google.appengine.api.datastore.Key;

import java.util.Date;

import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.IdentityType;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;

// Enhanced at build time by the DataNucleus plugin (unlike ScoreRecord, which is enhanced by hand).
@PersistenceCapable(identityType = IdentityType.APPLICATION)
public class UserRecord
{
    /**
     * The constructor leaves this null; the datastore assigns it when the record is first made
     * persistent.
     */
    @PrimaryKey
    @Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
    private Key key;

    @Persistent
    private String userId;

    @Persistent
    private String userName;

    /**
     * Not set by the constructor, so it stays null until setComments.
     */
    @Persistent
    private String comments;

    @Persistent
    private Long flightDirector;

    @Persistent
    private Date createdTime;

    public UserRecord(String userId, String userName, Long flightDirector, Date createdTime)
    {
        this.userId = userId;
        this.userName = userName;
        this.flightDirector = flightDirector;
        this.createdTime = createdTime;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public void setComments(String comments)
    {
        this.comments = comments;
    }
}
