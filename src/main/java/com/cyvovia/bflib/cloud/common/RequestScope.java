package com.cyvovia.bflib.cloud.common;

/**
 * Listed from widest to narrowest access, apart from FRIENDS_AND_PARTY, which is wider than
 * FRIENDS_ONLY.
 */
public enum RequestScope {
    
    // Can be requested by anyone
    ANY,
    
    // Can be requested by any player that is friends with the target player
    FRIENDS_ONLY,

    // Can be requested by the player's friends and party members
    FRIENDS_AND_PARTY,
    
    // Can only be requested by themselves
    SELF_ONLY;
}
