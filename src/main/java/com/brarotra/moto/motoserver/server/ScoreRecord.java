/*
 * A persistent game-score row holding a player's id, finished level, difficulty, best time and
 * update date, stored through JDO with a datastore-generated Key. Public accessors never touch
 * fields directly; they go through static jdoGet/jdoSet helpers that either use the in-memory
 * field or defer to an attached StateManager, depending on jdoFlags and whether the field is
 * loaded. The JDO runtime drives the rest by field number (0 to 5, matching the order of
 * jdoFieldNames), calling jdoProvideField, jdoReplaceField and jdoCopyField to move values in and
 * out. The static block registers this metadata and a prototype instance when the class loads.
 */
package com.brarotra.moto.motoserver.server;

import com.google.appengine.api.datastore.Key;

import java.util.Date;

import javax.jdo.JDOFatalInternalException;
import javax.jdo.PersistenceManager;
import javax.jdo.annotations.IdGeneratorStrategy;
import javax.jdo.annotations.IdentityType;
import javax.jdo.annotations.PersistenceCapable;
import javax.jdo.annotations.Persistent;
import javax.jdo.annotations.PrimaryKey;
import javax.jdo.identity.ObjectIdentity;
import javax.jdo.spi.JDOImplHelper;
import javax.jdo.spi.StateManager;

@PersistenceCapable(identityType = IdentityType.APPLICATION)
public class ScoreRecord implements javax.jdo.spi.PersistenceCapable
{
	@PrimaryKey
	@Persistent(valueStrategy = IdGeneratorStrategy.IDENTITY)
	private Key key;
	
	@Persistent
	private int levelFinished;
	
	@Persistent
	private int difficulty;
	
	@Persistent
	private float bestTime;
	
	@Persistent
	private String userId;
	
	@Persistent
	private Date updatedTime;

	/**
	 * Writes the fields directly because no StateManager is attached yet. The key stays unset
	 * here; with the IDENTITY strategy the datastore assigns it when the object is stored.
	 */
	public ScoreRecord(int levelFinished, int difficulty, String userId, float bestTime, Date updatedTime)
	{
		this.levelFinished = levelFinished;
		this.difficulty = difficulty;
		this.bestTime = bestTime;
		this.userId = userId;
		this.updatedTime = updatedTime;
	}

	public String getUserId()
	{
		return jdoGetuserId(this);
	}
	
	public int getLevelFinished()
	{
		return jdoGetlevelFinished(this);
	}
	
	public void setLevelFinished(int levelFinished)
	{
		jdoSetlevelFinished(this, levelFinished);
	}

	public int getDifficulty()
	{
		return jdoGetdifficulty(this);
	}

	public float getBestTime()
	{
		return jdoGetbestTime(this);
	}
	
	/**
	 * Non-positive values are silently ignored, so setBestTime(0) or setBestTime(-1.5f) keeps the
	 * previous time; NaN is also ignored because NaN > 0 is false.
	 */
	public void setBestTime(float bestTime)
	{
		if (bestTime > 0)
			jdoSetbestTime(this, bestTime);
	}
	
	public Date getUpdatedTime()
	{
		return jdoGetupdatedTime(this);
	}
	
	public void setUpdatedTime(Date date)
	{
		jdoSetupdatedTime(this, date);
	}
	
	/**
	 * Builds an ampersand-joined name=value string, for example
	 * "userName=player1&comments=hi&levelFinished=3&bestTime=12.5&updatedTime=" followed by
	 * Date.toString() output. The arguments and field values are concatenated exactly as given.
	 */
	public String responseStr(String userName, String comments)
	{
		return "userName=" + userName + "&comments=" + comments + "&levelFinished=" + jdoGetlevelFinished(this) + "&bestTime=" + jdoGetbestTime(this) + "&updatedTime=" + jdoGetupdatedTime(this);
	}
	
	/**
	 * Used by the static registration block and by both jdoNewInstance methods, which create an
	 * empty instance before the runtime fills it.
	 */
	protected ScoreRecord()
	{
	}

    /**
     * The four parallel metadata arrays below must stay index-aligned with each other and with
     * every switch on a field number: index 0 is bestTime, 1 difficulty, 2 key, 3 levelFinished, 4
     * updatedTime, 5 userId.
     */
    private static final String[] jdoFieldNames = jdoFieldNamesInit();
    
    private static final Class[] jdoFieldTypes = jdoFieldTypesInit();
    
	private static final byte[] jdoFieldFlags = jdoFieldFlagsInit();
	
    private static final int jdoInheritedFieldCount = __jdoGetInheritedFieldCount();
    
    private static final Class jdoPCSuperclass = jdoPCSuperclassInit();
    
	// Registers the persistent field metadata with the JDO runtime
	static
	{
	    // Java runs static initializers in textual order, so the metadata fields above are already
	    // set when this call reads them; moving the block above them would register null arrays.
	    JDOImplHelper.registerClass(___jdo$loadClass("com.brarotra.moto.motoserver.server.ScoreRecord"), jdoFieldNames, jdoFieldTypes, jdoFieldFlags, jdoPCSuperclass, new ScoreRecord());
	}
	
    /**
     * Not serialized by Java serialization. Zero means field access bypasses the StateManager;
     * jdoNewInstance and first attachment set it to 1.
     */
    protected transient byte jdoFlags;
    
	protected transient StateManager jdoStateManager;
    
    /**
     * Turns the checked ClassNotFoundException into an unchecked Error, so the method can be
     * called from static field initializers.
     */
    public static Class ___jdo$loadClass(String name)
    {
		try
		{
		    return Class.forName(name);
		}
		catch(ClassNotFoundException e)
		{
		    throw new NoClassDefFoundError(e.getMessage());
		}
    }
    
    /**
     * Null because the class has no persistence-capable superclass, which is also why the
     * inherited field count is 0 and field numbers start at 0.
     */
    private static Class jdoPCSuperclassInit()
    {
        return null;
    }
    
    private static final String[] jdoFieldNamesInit()
    {
        return new String[] {
                "bestTime", 
                "difficulty", 
                "key", 
                "levelFinished", 
                "updatedTime", 
                "userId" };
    }
    
    /**
     * Types are positional with jdoFieldNames, for example index 0 pairs "bestTime" with
     * Float.TYPE.
     */
    private static final Class[] jdoFieldTypesInit()
    {
        return new Class[] {
                Float.TYPE, 
                Integer.TYPE, 
                ___jdo$loadClass("com.google.appengine.api.datastore.Key"), 
                Integer.TYPE, 
                ___jdo$loadClass("java.util.Date"), 
                ___jdo$loadClass("java.lang.String") };
    }
    
    private static final byte[] jdoFieldFlagsInit()
    {
        return new byte[] { 
                21, 
                21, 
                24, 
                21, 
                21, 
                21 };
    }
    
    protected static int __jdoGetInheritedFieldCount()
    {
        return 0;
    }
    
    /**
     * Returns the in-memory value when flags are not positive, no StateManager is attached, or
     * field 0 is already loaded. Otherwise the StateManager supplies the value and receives the
     * current one as a fallback. The other getters follow the same pattern with their own field
     * numbers.
     */
    private static float jdoGetbestTime(ScoreRecord paramScoreRecord)
    {
        if ((paramScoreRecord.jdoFlags <= 0) || (paramScoreRecord.jdoStateManager == null) || (paramScoreRecord.jdoStateManager.isLoaded(paramScoreRecord, 0))) {
            return paramScoreRecord.bestTime;
        }
        return paramScoreRecord.jdoStateManager.getFloatField(paramScoreRecord, 0, paramScoreRecord.bestTime);
    }
    
	private static int jdoGetdifficulty(ScoreRecord paramScoreRecord)
    {
        if ((paramScoreRecord.jdoFlags <= 0) || (paramScoreRecord.jdoStateManager == null) || (paramScoreRecord.jdoStateManager.isLoaded(paramScoreRecord, 1))) {
            return paramScoreRecord.difficulty;
        }
        return paramScoreRecord.jdoStateManager.getIntField(paramScoreRecord, 1, paramScoreRecord.difficulty);
    }
    
    /**
     * Reads the key directly with no StateManager check.
     */
    private static Key jdoGetkey(ScoreRecord paramScoreRecord)
    {
        return paramScoreRecord.key;
    }
    
    private static int jdoGetlevelFinished(ScoreRecord paramScoreRecord)
    {
        if ((paramScoreRecord.jdoFlags <= 0) || (paramScoreRecord.jdoStateManager == null) || (paramScoreRecord.jdoStateManager.isLoaded(paramScoreRecord, 3))) {
            return paramScoreRecord.levelFinished;
        }
        return paramScoreRecord.jdoStateManager.getIntField(paramScoreRecord, 3, paramScoreRecord.levelFinished);
    }
    
    private static Date jdoGetupdatedTime(ScoreRecord paramScoreRecord)
    {
        if ((paramScoreRecord.jdoFlags <= 0) || (paramScoreRecord.jdoStateManager == null) || (paramScoreRecord.jdoStateManager.isLoaded(paramScoreRecord, 4))) {
            return paramScoreRecord.updatedTime;
        }
        return (Date)paramScoreRecord.jdoStateManager.getObjectField(paramScoreRecord, 4, paramScoreRecord.updatedTime);
    }
    
    private static String jdoGetuserId(ScoreRecord paramScoreRecord)
    {
        if ((paramScoreRecord.jdoFlags <= 0) || (paramScoreRecord.jdoStateManager == null) || (paramScoreRecord.jdoStateManager.isLoaded(paramScoreRecord, 5))) {
            return paramScoreRecord.userId;
        }
        return paramScoreRecord.jdoStateManager.getStringField(paramScoreRecord, 5, paramScoreRecord.userId);
    }
    
    /**
     * Stores directly when flags are 0 or the object is detached from any manager. Otherwise it
     * passes both old and new values to the StateManager, which can then record the change. The
     * other setters follow this pattern.
     */
    private static void jdoSetbestTime(ScoreRecord paramScoreRecord, float paramFloat)
    {
        if ((paramScoreRecord.jdoFlags == 0) || (paramScoreRecord.jdoStateManager == null))
        {
            paramScoreRecord.bestTime = paramFloat;
            return;
        }
        paramScoreRecord.jdoStateManager.setFloatField(paramScoreRecord, 0, paramScoreRecord.bestTime, paramFloat);
    }
    
	private static void jdoSetdifficulty(ScoreRecord paramScoreRecord, int paramInt)
    {
        if ((paramScoreRecord.jdoFlags == 0) || (paramScoreRecord.jdoStateManager == null))
        {
        	paramScoreRecord.difficulty = paramInt;
            return;
        }
        paramScoreRecord.jdoStateManager.setIntField(paramScoreRecord, 1, paramScoreRecord.difficulty, paramInt);
    }
    
    /**
     * Unlike the other setters this ignores jdoFlags, so it writes directly whenever no
     * StateManager is attached.
     */
    private static void jdoSetkey(ScoreRecord paramScoreRecord, Key paramKey)
    {
        if (paramScoreRecord.jdoStateManager == null)
        {
            paramScoreRecord.key = paramKey;
            return;
        }
        paramScoreRecord.jdoStateManager.setObjectField(paramScoreRecord, 2, paramScoreRecord.key, paramKey);
    }
    
    private static void jdoSetlevelFinished(ScoreRecord paramScoreRecord, int paramInt)
    {
        if ((paramScoreRecord.jdoFlags == 0) || (paramScoreRecord.jdoStateManager == null))
        {
        	paramScoreRecord.levelFinished = paramInt;
            return;
        }
        paramScoreRecord.jdoStateManager.setIntField(paramScoreRecord, 3, paramScoreRecord.levelFinished, paramInt);
    }
    
    private static void jdoSetupdatedTime(ScoreRecord paramScoreRecord, Date paramDate)
    {
        if ((paramScoreRecord.jdoFlags == 0) || (paramScoreRecord.jdoStateManager == null))
        {
        	paramScoreRecord.updatedTime = paramDate;
            return;
        }
        paramScoreRecord.jdoStateManager.setObjectField(paramScoreRecord, 4, paramScoreRecord.updatedTime, paramDate);
    }
    
    private static void jdoSetuserId(ScoreRecord paramScoreRecord, String paramString)
    {
        if ((paramScoreRecord.jdoFlags == 0) || (paramScoreRecord.jdoStateManager == null))
        {
        	paramScoreRecord.userId = paramString;
            return;
        }
        paramScoreRecord.jdoStateManager.setStringField(paramScoreRecord, 5, paramScoreRecord.userId, paramString);
    }
    
   	/**
   	 * The copy has its flags and StateManager cleared, so it starts out unmanaged instead of
   	 * sharing the original's manager.
   	 */
   	private Object jdoSuperClone()
   		throws CloneNotSupportedException
   	{
   		ScoreRecord localObject = (ScoreRecord)super.clone();
   		localObject.jdoFlags = 0;
   		localObject.jdoStateManager = null;
   		return localObject;
   	}
    
    /**
     * Must equal the length of the metadata arrays; adding a persistent field means updating this
     * count, every array and every field-number switch.
     */
    protected static int jdoGetManagedFieldCount()
    {
        return 6;
    }
    
    /**
     * Copies one raw field from another instance without going through any StateManager; an index
     * outside 0 to 5 throws IllegalArgumentException.
     */
    protected final void jdoCopyField(ScoreRecord paramScoreRecord, int paramInt)
    {
        switch (paramInt)
        {
        case 0: 
        	bestTime = paramScoreRecord.bestTime;
            return;
        case 1: 
        	difficulty = paramScoreRecord.difficulty;
            return;
        case 2: 
        	key = paramScoreRecord.key;
            return;
        case 3: 
        	levelFinished = paramScoreRecord.levelFinished;
            return;
        case 4: 
        	updatedTime = paramScoreRecord.updatedTime;
            return;
        case 5: 
        	userId = paramScoreRecord.userId;
            return;
        }
        throw new IllegalArgumentException("out of field index :" + paramInt);
    }
    
    /**
     * Both objects must share the same StateManager. Indexes are applied from last to first, so
     * {0, 3} copies levelFinished before bestTime, and an empty array copies nothing.
     */
    public void jdoCopyFields(Object paramObject, int[] paramArrayOfInt)
    {
        if (jdoStateManager == null) {
            throw new IllegalStateException("state manager is null");
        }
        if (paramArrayOfInt == null) {
            throw new IllegalStateException("fieldNumbers is null");
        }
        if (!(paramObject instanceof ScoreRecord)) {
            throw new IllegalArgumentException("object is not an object of type com.brarotra.moto.motoserver.server.ScoreRecord");
        }
        ScoreRecord localScoreRecord = (ScoreRecord)paramObject;
        if (jdoStateManager != localScoreRecord.jdoStateManager) {
            throw new IllegalArgumentException("state managers do not match");
        }
        int i = paramArrayOfInt.length - 1;
        if (i >= 0) {
            do
            {
                jdoCopyField(localScoreRecord, paramArrayOfInt[i]);
                i--;
            } while (i >= 0);
        }
    }
    
    /**
     * Pulls the datastore Key out of an ObjectIdentity; jdoNewInstance(StateManager, Object)
     * relies on this to populate the key of a freshly created instance.
     */
    protected void jdoCopyKeyFieldsFromObjectId(Object paramObject)
    {
        if (!(paramObject instanceof ObjectIdentity)) {
            throw new ClassCastException("key class is not javax.jdo.identity.ObjectIdentity or null");
        }
        ObjectIdentity localObjectIdentity = (ObjectIdentity)paramObject;
        key = ((Key)localObjectIdentity.getKey());
    }
    
    /**
     * Hands the identity's key to the consumer as field 2, the key's field number.
     */
    public void jdoCopyKeyFieldsFromObjectId(javax.jdo.spi.PersistenceCapable.ObjectIdFieldConsumer paramObjectIdFieldConsumer, Object paramObject)
    {
        if (paramObjectIdFieldConsumer == null) {
            throw new IllegalArgumentException("ObjectIdFieldConsumer is null");
        }
        if (!(paramObject instanceof ObjectIdentity)) {
            throw new ClassCastException("oid is not instanceof javax.jdo.identity.ObjectIdentity");
        }
        ObjectIdentity localObjectIdentity = (ObjectIdentity)paramObject;
        paramObjectIdFieldConsumer.storeObjectField(2, localObjectIdentity.getKey());
    }
    
    /**
     * Both overloads always throw: with single-field identity the ObjectIdentity itself holds the
     * key, so there are no separate key fields to copy into it.
     */
    public final void jdoCopyKeyFieldsToObjectId(Object paramObject)
    {
        throw new JDOFatalInternalException("It's illegal to call jdoCopyKeyFieldsToObjectId for a class with SingleFieldIdentity.");
    }
    
    public final void jdoCopyKeyFieldsToObjectId(javax.jdo.spi.PersistenceCapable.ObjectIdFieldSupplier paramObjectIdFieldSupplier, Object paramObject)
    {
        throw new JDOFatalInternalException("It's illegal to call jdoCopyKeyFieldsToObjectId for a class with SingleFieldIdentity.");
    }
    
    /**
     * This and the following state queries delegate to the StateManager when one is attached, and
     * otherwise report null or false as for a transient object.
     */
    public final Object jdoGetObjectId()
    {
        if (jdoStateManager != null) {
            return jdoStateManager.getObjectId(this);
        }
        return null;
    }
    
    public final PersistenceManager jdoGetPersistenceManager()
    {
        PersistenceManager localPersistenceManager = null;
        if (jdoStateManager != null)
        {
            localPersistenceManager = jdoStateManager.getPersistenceManager(this);
            if (localPersistenceManager == null) {
                return null;
            }
        }
        return localPersistenceManager;
    }
    
    public final Object jdoGetTransactionalObjectId()
    {
        Object localObject = null;
        if (jdoStateManager != null)
        {
            localObject = jdoStateManager.getTransactionalObjectId(this);
            if (localObject == null) {
                return null;
            }
        }
        return localObject;
    }
    
    public final Object jdoGetVersion()
    {
        if (jdoStateManager != null) {
            return jdoStateManager.getVersion(this);
        }
        return null;
    }
    
    public final boolean jdoIsDeleted()
    {
        if (jdoStateManager != null) {
            return jdoStateManager.isDeleted(this);
        }
        return false;
    }
    
    /**
     * Always false, whether or not a StateManager is attached.
     */
    public boolean jdoIsDetached()
    {
        return false;
    }
    
    public final boolean jdoIsDirty()
    {
        if (jdoStateManager != null) {
            return jdoStateManager.isDirty(this);
        }
        return false;
    }
    
    public final boolean jdoIsNew()
    {
        if (jdoStateManager != null) {
            return jdoStateManager.isNew(this);
        }
        return false;
    }
    
    public final boolean jdoIsPersistent()
    {
        if (jdoStateManager != null) {
            return jdoStateManager.isPersistent(this);
        }
        return false;
    }
    
    public final boolean jdoIsTransactional()
    {
        if (jdoStateManager != null) {
            return jdoStateManager.isTransactional(this);
        }
        return false;
    }
    
    public void jdoMakeDirty(String paramString)
    {
        if (jdoStateManager != null) {
            jdoStateManager.makeDirty(this, paramString);
        }
    }
    
    /**
     * Flag value 1 makes the getters and setters route unloaded fields through the supplied
     * StateManager.
     */
    public javax.jdo.spi.PersistenceCapable jdoNewInstance(StateManager paramStateManager)
    {
        ScoreRecord localScoreRecord = new ScoreRecord();
        localScoreRecord.jdoFlags = 1;
        localScoreRecord.jdoStateManager = paramStateManager;
        return localScoreRecord;
    }
    
    public javax.jdo.spi.PersistenceCapable jdoNewInstance(StateManager paramStateManager, Object paramObject)
    {
        ScoreRecord localScoreRecord = new ScoreRecord();
        localScoreRecord.jdoFlags = 1;
        localScoreRecord.jdoStateManager = paramStateManager;
        localScoreRecord.jdoCopyKeyFieldsFromObjectId(paramObject);
        return localScoreRecord;
    }
    
    /**
     * Wraps the current key field as is, paired with the runtime class.
     */
    public final Object jdoNewObjectIdInstance()
    {
        return new ObjectIdentity(getClass(), key);
    }
    
    /**
     * A String argument goes to the ObjectIdentity String constructor, which treats it as the
     * key's string form; any other object is used directly as the key. Null throws before either
     * branch.
     */
    public final Object jdoNewObjectIdInstance(Object paramObject)
    {
        if (paramObject == null) {
            throw new IllegalArgumentException("key is null");
        }
        if (!(paramObject instanceof String)) {
            return new ObjectIdentity(getClass(), paramObject);
        }
        return new ObjectIdentity(getClass(), (String)paramObject);
    }
    
    protected final void jdoPreSerialize()
    {
        if (jdoStateManager != null) {
            jdoStateManager.preSerialize(this);
        }
    }
    
    /**
     * Pushes this instance's current value for one field to the StateManager through the
     * type-specific callback matching that field's declared type.
     */
    public void jdoProvideField(int paramInt)
    {
        if (jdoStateManager == null) {
            throw new IllegalStateException("state manager is null");
        }
        switch (paramInt)
        {
        case 0: 
            jdoStateManager.providedFloatField(this, paramInt, bestTime);
            return;
        case 1: 
            jdoStateManager.providedIntField(this, paramInt, difficulty);
            return;
        case 2: 
            jdoStateManager.providedObjectField(this, paramInt, key);
            return;
        case 3: 
            jdoStateManager.providedIntField(this, paramInt, levelFinished);
            return;
        case 4: 
            jdoStateManager.providedObjectField(this, paramInt, updatedTime);
            return;
        case 5: 
            jdoStateManager.providedStringField(this, paramInt, userId);
            return;
        }
        throw new IllegalArgumentException("out of field index :" + paramInt);
    }
    
    /**
     * Walks the field numbers from last to first; an empty array provides nothing, while a null
     * array throws.
     */
    public final void jdoProvideFields(int[] paramArrayOfInt)
    {
        if (paramArrayOfInt == null) {
            throw new IllegalArgumentException("argment is null");
        }
        int i = paramArrayOfInt.length - 1;
        if (i >= 0) {
            do
            {
                jdoProvideField(paramArrayOfInt[i]);
                i--;
            } while (i >= 0);
        }
    }
    
    /**
     * Pulls a new value for one field from the StateManager and stores it directly, casting Object
     * fields back to Key or Date.
     */
    public void jdoReplaceField(int paramInt)
    {
        if (jdoStateManager == null) {
            throw new IllegalStateException("state manager is null");
        }
        switch (paramInt)
        {
        case 0: 
        	bestTime = jdoStateManager.replacingFloatField(this, paramInt);
            return;
        case 1: 
        	difficulty = jdoStateManager.replacingIntField(this, paramInt);
            return;
        case 2: 
        	key = ((Key)jdoStateManager.replacingObjectField(this, paramInt));
            return;
        case 3: 
        	levelFinished = jdoStateManager.replacingIntField(this, paramInt);
            return;
        case 4: 
        	updatedTime = ((Date)jdoStateManager.replacingObjectField(this, paramInt));
            return;
        case 5: 
        	userId = jdoStateManager.replacingStringField(this, paramInt);
            return;
        }
        throw new IllegalArgumentException("out of field index :" + paramInt);
    }
    
    /**
     * Unlike jdoProvideFields, this walks the field numbers from first to last.
     */
    public final void jdoReplaceFields(int[] paramArrayOfInt)
    {
        if (paramArrayOfInt == null) {
            throw new IllegalArgumentException("argument is null");
        }
        int i = paramArrayOfInt.length;
        if (i > 0)
        {
            int j = 0;
            do
            {
                jdoReplaceField(paramArrayOfInt[j]);
                j++;
            } while (j < i);
        }
    }
    
    /**
     * Without an attached manager the current flags are left unchanged.
     */
    public final void jdoReplaceFlags()
    {
        if (jdoStateManager != null) {
            jdoFlags = jdoStateManager.replacingFlags(this);
        }
    }
    
    /**
     * Synchronized so two managers cannot attach at once. An attached manager decides its own
     * replacement; otherwise the new manager must pass the authorization check before it is
     * attached and flags are set to 1.
     */
    public final synchronized void jdoReplaceStateManager(StateManager paramStateManager)
    {
        if (jdoStateManager != null)
        {
            jdoStateManager = jdoStateManager.replacingStateManager(this, paramStateManager);
            return;
        }
        JDOImplHelper.checkAuthorizedStateManager(paramStateManager);
        jdoStateManager = paramStateManager;
        jdoFlags = 1;
    }
}
