/*
 * Checks that challenge lists written through IPacket read back equal, and what the reader does
 * with an int hash it does not recognise. Each buffer starts with an int count written by hand or
 * by writeChallengeList.
 */
package com.cyvovia.bflib.cloud.common.player.challenge;

import com.cyvovia.bflib.cloud.packet.IPacket;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ChallengeTest {

    @Test
    void challengesRoundTripUnknownOnesAreDroppedAndCompletionFollowsTheGoal() throws Exception {
        List<Challenge> challenges = List.of(new Challenge(2, 5), new Challenge(5, 5), new Challenge(7, 5));
        ByteBuf buf = Unpooled.buffer();
        IPacket.writeChallengeList(buf, challenges);
        assertEquals(challenges, IPacket.readChallengeList(buf));
        // 2 against 5 is not completed, while 5 against 5 and 7 against 5 are, so completion holds
        // once the first value reaches the second.
        assertEquals(List.of(false, true, true), challenges.stream().map(Challenge::isCompleted).toList());

        ByteBuf withUnknown = Unpooled.buffer().writeInt(2);
        IPacket.writeChallenge(new Challenge(1, 3), withUnknown);
        withUnknown.writeInt(12345);
        // An unrecognised value placed as the last entry is dropped, and the known challenge still
        // comes back.
        assertEquals(List.of(new Challenge(1, 3)), IPacket.readChallengeList(withUnknown));

        ByteBuf unknownFirst = Unpooled.buffer().writeInt(2).writeInt(12345).writeInt(4).writeInt(9);
        IPacket.writeChallenge(new Challenge(1, 3), unknownFirst);
        // Placed first, with more ints after it, the unknown entry leaves bytes the reader cannot
        // line up, and reading fails with IndexOutOfBoundsException.
        assertThrows(IndexOutOfBoundsException.class, () -> IPacket.readChallengeList(unknownFirst));
    }
}
