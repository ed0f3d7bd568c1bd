/*
 * Whether a player joins a match to play in it or to spectate.
 */
package com.cyvovia.bflib.cloud.common.mm;

public enum MatchJoinIntent
{
    PLAYING,
    SPECTATING
}
