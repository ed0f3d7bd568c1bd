package com.cyvovia.bflib.cloud.packet;

import com.cyvovia.bflib.cloud.common.ConnectionType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A registered handler. A null connection type accepts the packet on any channel.
 */
public record PacketHandler<P extends IPacket, H>(@Nullable ConnectionType connectionType,
                                                  @NotNull IPacketHandlerFunction<P, H> function,
                                                  @NotNull Class<H> handlerType) {
}
