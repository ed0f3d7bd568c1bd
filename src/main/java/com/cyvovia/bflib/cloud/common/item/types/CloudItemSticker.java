/*
 * Cloud item for stickers: forwards id, name and resource location to CloudItem, sets the item
 * type to STICKER and disables equipping, while showcasing is left as the parent sets it.
 */
package com.cyvovia.bflib.cloud.common.item.types;

import com.cyvovia.bflib.cloud.common.item.CloudItem;
import com.cyvovia.bflib.cloud.common.item.CloudItemType;
import com.cyvovia.bflib.cloud.common.item.CloudResourceLocation;

import org.jetbrains.annotations.NotNull;

public class CloudItemSticker extends CloudItem<CloudItemSticker>
{
    public CloudItemSticker(int id, @NotNull String name, @NotNull CloudResourceLocation cloudResourceLocation)
    {
        super(id, name, cloudResourceLocation);
        this.setItemType(CloudItemType.STICKER);
        this.disableEquip();
    }
}
