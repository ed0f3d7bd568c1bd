package com.cyvovia.bflib.cloud.common.mm;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Enum representing different types of games that can be searched for.
 * Each game type has a unique ID and a display name.
 */
public enum SearchGame
{
    /**
     * Each constant pairs a short ID, looked up by fromId, with a display name. IDs must stay
     * unique.
     */
    BOOT("boot", "Boot Camp"),
    DOMINATION("dom", "Domination"),
    TEAM_DEATHMATCH("tdm", "Team Deathmatch"),
    GUN_GAME("gg", "Gun Game"),
    FREE_FOR_ALL("ffa", "Free For All"),
    OFFENSIVE("of", "Offensive"),
    INFECT("inf", "Infection"),
    SURVIVAL_GAMES("sg", "Survival Games"),
    TROUBLE_TOWN("ttt", "Trouble in Terrorist Town"),
    DEFUSAL("def", "Defusal"),
    MOVIE_STUDIO("mov", "Movie Studio"),
    CAMPAIGN("camp", "Campaign"),
    LOBBY("lob", "Lobby");
    
    private final @NotNull String id;
    private final @NotNull String displayName;
    
    /**
     * Constructor for SearchGame enum.
     *
     * @param id          The unique ID of the game type.
     * @param displayName The display name of the game type.
     */
    SearchGame(@NotNull final String id, @NotNull final String displayName)
    {
        this.id = id;
        this.displayName = displayName;
    }
    
    /**
     * Gets the unique ID of the game type.
     *
     * @return The ID of the game type.
     */
    public @NotNull String getId()
    {
        return this.id;
    }
    
    /**
     * Gets the display name of the game type.
     *
     * @return The display name of the game type.
     */
    public @NotNull String getDisplayName()
    {
        return this.displayName;
    }
    
    /**
     * Gets the SearchGame enum constant associated with the given ID.
     *
     * @param id The ID of the game type.
     * @return The SearchGame enum constant associated with the given ID, or null if no match is found.
     */
    public static @Nullable SearchGame fromId(@NotNull String id)
    {
        // Scans in declaration order with a case-sensitive exact match. With duplicate IDs, only
        // the first constant could ever be found.
        for (SearchGame searchGame : SearchGame.values())
        {
            if (searchGame.id.equals(id))
            {
                return searchGame;
            }
        }
        return null;
    }
}
