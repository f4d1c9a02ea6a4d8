package com.brarotra.moto.serializable;

import java.io.Serializable;

// The game's score upload; the client's copy must keep this name and serialVersionUID.
public class ServerRecords implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String userId;
    public String userName;
    public String comments;
    // records[i][level]: a best time, 0 when not finished; the server keeps one score row per i
    public float[][] records;
}
