package com.cyvovia.bflib.cloud.common.item;

import org.jetbrains.annotations.NotNull;

/**
 * Base for items that are used up when activated, such as boosters.
 */
public class ActivatedCloudItem<T extends ActivatedCloudItem<T>> extends CloudItem<T>
{
    public ActivatedCloudItem(int id, @NotNull String name, @NotNull CloudResourceLocation cloudResourceLocation)
    {
        // CloudItem's constructor adds the item to CloudItems.CLOUD_ITEMS under this id.
        super(id, name, cloudResourceLocation);
    }
}
