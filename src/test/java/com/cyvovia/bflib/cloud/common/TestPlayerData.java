/*
 * Concrete player data for tests. The base class takes its inventory and status from the two
 * factory methods, there is no clan data, and the group is kept in a plain field.
 */
package com.cyvovia.bflib.cloud.common;

import com.cyvovia.bflib.cloud.common.player.AbstractCloudInventory;
import com.cyvovia.bflib.cloud.common.player.AbstractPlayerCloudData;
import com.cyvovia.bflib.cloud.common.player.PlayerGroup;
import com.cyvovia.bflib.cloud.common.player.status.InternalPlayerStatus;

import java.util.Optional;
import java.util.UUID;

/**
 * The caller's part of player data: a plain inventory, an internal status and a stored group.
 */
public class TestPlayerData extends AbstractPlayerCloudData<AbstractCloudInventory<TestPlayerData>, InternalPlayerStatus> {

    private PlayerGroup group;

    public TestPlayerData(UUID uuid) {
        super(uuid);
    }

    @Override
    public AbstractClanData getClanData() {
        // Always null in these tests.
        return null;
    }

    @Override
    protected AbstractCloudInventory<TestPlayerData> createInventory() {
        return new AbstractCloudInventory<>(this);
    }

    @Override
    protected InternalPlayerStatus createStatus() {
        return new InternalPlayerStatus();
    }

    @Override
    public Optional<PlayerGroup> getGroup() {
        // An unset group is reported as an empty Optional rather than as null.
        return Optional.ofNullable(this.group);
    }

    @Override
    public void setGroup(PlayerGroup group) {
        this.group = group;
    }
}
