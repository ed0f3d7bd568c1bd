/*
 * Carries a suspicion flag for one player as a packet: the player's UUID, a message and a list of
 * recent shots. The buffer constructor reads them in order, building each shot with the
 * SuspiciousShot buffer constructor. writePacketToBuffer writes them back, using writeCollection
 * with each shot's own write method.
 */
package com.cyvovia.bflib.cloud.packet.common.mm;

import com.cyvovia.bflib.cloud.common.ac.SuspiciousShot;
import com.cyvovia.bflib.cloud.packet.IPacket;
import com.cyvovia.bflib.cloud.packet.PacketIdentifier;

import io.netty.buffer.ByteBuf;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public record PacketMMPlayerSuspicious(@NotNull UUID playerUUID,
                                       @NotNull String message,
                                       @NotNull List<SuspiciousShot> recentShots) implements IPacket {

    @NotNull
    public static final PacketIdentifier ID = new PacketIdentifier("PacketMMPlayerSuspicious");

    public PacketMMPlayerSuspicious(@NotNull ByteBuf byteBuffer) throws IOException {
        this(
                IPacket.readUUID(byteBuffer),
                IPacket.readString(byteBuffer),
                IPacket.readList(byteBuffer, SuspiciousShot::new)
        );
    }

    @Override
    public void writePacketToBuffer(@NotNull ByteBuf byteBuffer) throws IOException {
        IPacket.writeUUID(byteBuffer, this.playerUUID);
        IPacket.writeString(byteBuffer, this.message);
        // Each shot encodes itself through shot.write, which must produce exactly what
        // SuspiciousShot::new in the constructor consumes, or the later elements are misread.
        IPacket.writeCollection(byteBuffer, this.recentShots, (buf, shot) -> shot.write(buf));
    }

    @Override
    public @NotNull PacketIdentifier getPacketIdentifier() {
        return ID;
    }
}
