/*
 * Cloud item, built on ActivatedCloudItem, typed BOOSTER, with equipping and showcasing disabled
 * at construction; it stores a booster type, a length in minutes and a multiplier. Each
 * createNewBooster call builds a new Booster from those three fixed values, so every booster made
 * from one item is alike.
 */
package com.cyvovia.bflib.cloud.common.item.types;

import com.cyvovia.bflib.cloud.common.item.ActivatedCloudItem;
import com.cyvovia.bflib.cloud.common.item.CloudItemType;
import com.cyvovia.bflib.cloud.common.item.CloudResourceLocation;
import com.cyvovia.bflib.cloud.common.player.Booster;
import com.cyvovia.bflib.cloud.common.player.BoosterType;

import org.jetbrains.annotations.NotNull;

public class CloudItemBooster extends ActivatedCloudItem<CloudItemBooster>
{
    private final @NotNull BoosterType type;
    private final int minutes;
    private final int multiplier;
    
    public CloudItemBooster(int id, @NotNull String name, @NotNull CloudResourceLocation cloudResourceLocation, @NotNull BoosterType type, int minutes, int multiplier)
    {
        super(id, name, cloudResourceLocation);
        this.type = type;
        this.minutes = minutes;
        this.multiplier = multiplier;
        this.setItemType(CloudItemType.BOOSTER);
        this.disableEquip();
        this.disableShowcase();
    }
    
    public @NotNull Booster createNewBooster()
    {
        return new Booster(this.type, this.minutes, this.multiplier);
    }
}
