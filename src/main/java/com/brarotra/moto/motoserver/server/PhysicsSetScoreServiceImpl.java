/*
 * Receives a serialized ServerRecords object in the raw POST body instead of a GWT RPC payload,
 * and saves it through JDO. readContent deserializes and stores the records and returns "OK", and
 * processCall passes that string back unchanged as the reply. save upserts the user's name and
 * comments, then keeps one ScoreRecord per difficulty, replacing it only when the new result is
 * better.
 */
package com.brarotra.moto.motoserver.server;

import com.brarotra.moto.serializable.ServerRecords;
import com.google.gwt.user.server.rpc.RemoteServiceServlet;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Date;
import java.util.List;

import javax.jdo.PersistenceManager;
import javax.jdo.Query;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

public class PhysicsSetScoreServiceImpl extends RemoteServiceServlet
{
    /**
     * Passed as the third argument of every UserRecord created here.
     */
    public static Long FLIGHTDIRECTOR = 3L;

    @Override
    protected String readContent(HttpServletRequest req) throws ServletException, IOException
    {
        InputStream inStream = req.getInputStream();
        ObjectInputStream objInStream = new ObjectInputStream(inStream)
        {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
            {
                String name = desc.getName();
                // Only ServerRecords, String, float[][] and float[] may be resolved; any other
                // class name in the stream aborts reading with InvalidClassException without
                // calling super.resolveClass.
                if (!name.equals(ServerRecords.class.getName()) && !name.equals(String.class.getName())
                        && !name.equals(float[][].class.getName()) && !name.equals(float[].class.getName()))
                    throw new InvalidClassException(name, "Unexpected class in score records");
                return super.resolveClass(desc);
            }
        };
        try
        {
            ServerRecords serverRecords = (ServerRecords) objInStream.readObject();
            save(serverRecords.userId, serverRecords.userName, serverRecords.comments, serverRecords.records);
        }
        catch (ClassNotFoundException e1)
        {
            e1.printStackTrace();
        }
        // The reply is OK whenever no exception escapes, including after a printed
        // ClassNotFoundException.
        return "OK";
    }

    @Override
    public String processCall(String payload)
    {
        return payload;
    }

    private void save(String userId, String userName, String comments, float[][] records) throws ServletException
    {
        PersistenceManager pm = PMF.get().getPersistenceManager();
        try
        {
            UserRecord userRecord = getUserRecord(pm, userId);
            // An existing user keeps its original record, but its name and comments are
            // overwritten on every submission.
            if (userRecord == null)
                userRecord = new UserRecord(userId, userName, FLIGHTDIRECTOR, new Date());
            userRecord.setUserName(userName);
            userRecord.setComments(comments);
            pm.makePersistent(userRecord);

            // The index into records is the difficulty, so records[2] updates the ScoreRecord for
            // difficulty 2.
            for (int i = 0; i < records.length; i++)
                updateScoreByDifficulty(pm, userId, records[i], i);
        }
        catch (Exception e)
        {
            // Any failure, including a null records array, is rethrown as ServletException, and
            // the persistence manager is closed in the finally block either way.
            throw new ServletException("Score records not saved", e);
        }
        finally
        {
            pm.close();
        }
    }

    private void updateScoreByDifficulty(PersistenceManager pm, String userId, float[] record, int level)
    {
        // update score
        int levelFinished = 0;
        float bestTimeMinutes = 0;
        for (int i = 0; i < record.length; i++)
        {
            // The negated comparison skips zero, negative and NaN times alike; record {1.5, 0,
            // 2.0} gives 2 levels finished and 3.5 minutes.
            if (!(record[i] > 0))
                continue;

            levelFinished++;
            bestTimeMinutes += record[i];
        }

        setScore(pm, userId, level, levelFinished, bestTimeMinutes);
    }

    private void setScore(PersistenceManager pm, String userId, int difficulty, int levelFinished, float bestTimeMinutes)
    {
        ScoreRecord scoreRecord = getScoreRecord(pm, userId, difficulty);
        // just set the score
        if (scoreRecord == null)
        {
            scoreRecord = new ScoreRecord(levelFinished, difficulty, userId, bestTimeMinutes, new Date());
            pm.makePersistent(scoreRecord);
            return;
        }

        {
            boolean needSave = false;
            // More levels finished always wins and replaces the time too; on a tie, only a lower
            // total time is stored; fewer levels never changes the stored score. For example, a
            // stored 3 levels in 10 minutes against a new 3 in 9 updates the time to 9.
            if (scoreRecord.getLevelFinished() < levelFinished)
            {
                scoreRecord.setLevelFinished(levelFinished);
                scoreRecord.setBestTime(bestTimeMinutes);
                needSave = true;
            }
            else if (scoreRecord.getLevelFinished() == levelFinished)
            {
                if (scoreRecord.getBestTime() > bestTimeMinutes)
                {
                    scoreRecord.setBestTime(bestTimeMinutes);
                    needSave = true;
                }
            }

            if (needSave)
            {
                scoreRecord.setUpdatedTime(new Date());
                pm.makePersistent(scoreRecord);
            }
        }
    }

    private UserRecord getUserRecord(PersistenceManager pm, String userId)
    {
        Query query = pm.newQuery(UserRecord.class, "userId == userIdParam");
        query.declareParameters("String userIdParam");
        List<UserRecord> records = (List<UserRecord>) query.execute(userId);
        // Returns the first matching row, or null when the user has none.
        return records.size() > 0 ? records.get(0) : null;
    }

    private ScoreRecord getScoreRecord(PersistenceManager pm, String userId, int difficulty)
    {
        Query query = pm.newQuery(ScoreRecord.class, "userId == userIdParam && difficulty == difficultyParam");
        query.declareParameters("String userIdParam, int difficultyParam");
        List<ScoreRecord> records = (List<ScoreRecord>) query.execute(userId, difficulty);
        return records.size() > 0 ? records.get(0) : null;
    }
}
