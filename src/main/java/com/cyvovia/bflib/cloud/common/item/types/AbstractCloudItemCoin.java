/*
 * Base for coin cloud items: forwards id, name and resource location to CloudItem and sets the
 * item type to COIN; the self-bounded type parameter lets subclasses fix CloudItem's generic to
 * themselves.
 */
package com.cyvovia.bflib.cloud.common.item.types;

import com.cyvovia.bflib.cloud.common.item.CloudItem;
import com.cyvovia.bflib.cloud.common.item.CloudItemType;
import com.cyvovia.bflib.cloud.common.item.CloudResourceLocation;

import org.jetbrains.annotations.NotNull;

public class AbstractCloudItemCoin<T extends AbstractCloudItemCoin<T>> extends CloudItem<T>
{
    public AbstractCloudItemCoin(int id, @NotNull String name, @NotNull CloudResourceLocation cloudResourceLocation)
    {
        super(id, name, cloudResourceLocation);
        this.setItemType(CloudItemType.COIN);
    }
}
