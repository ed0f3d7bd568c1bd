/*
 * Cloud item for calling cards: forwards id, name and resource location to CloudItem and sets the
 * item type to CARD, leaving equip and showcase as the parent sets them.
 */
package com.cyvovia.bflib.cloud.common.item.types;

import com.cyvovia.bflib.cloud.common.item.CloudItem;
import com.cyvovia.bflib.cloud.common.item.CloudItemType;
import com.cyvovia.bflib.cloud.common.item.CloudResourceLocation;

import org.jetbrains.annotations.NotNull;

public class CloudItemCallingCard extends CloudItem<CloudItemCallingCard>
{
    public CloudItemCallingCard(int id, @NotNull String name, @NotNull CloudResourceLocation cloudResourceLocation)
    {
        super(id, name, cloudResourceLocation);
        this.setItemType(CloudItemType.CARD);
    }
}
