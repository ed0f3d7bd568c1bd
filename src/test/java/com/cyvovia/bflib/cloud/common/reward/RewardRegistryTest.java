/*
 * Checks the list format of RewardRegistry: writeRewardTypeList and readRewardTypeList round-trip
 * each reward subtype, and an unrecognised int hash is handled the way IPacket handles one for
 * challenges. write copies the encoded bytes out, so the same encoding can be read and also
 * compared with a second encoding.
 */
package com.cyvovia.bflib.cloud.common.reward;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectList;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class RewardRegistryTest {

    static byte[] write(ObjectList<RewardType> rewards) throws Exception {
        ByteBuf buf = Unpooled.buffer();
        RewardRegistry.writeRewardTypeList(buf, rewards);
        return ByteBufUtil.getBytes(buf);
    }

    @Test
    void eachRewardTypeRoundTripsAndUnknownHashesAreDropped() throws Exception {
        byte[] bytes = write(ObjectArrayList.of(new ExpRewardType(50), new ItemRewardType(7), new RandomItemRewardType()));
        ObjectList<RewardType> read = RewardRegistry.readRewardTypeList(Unpooled.wrappedBuffer(bytes));
        assertEquals(List.of(ExpRewardType.class, ItemRewardType.class, RandomItemRewardType.class),
                read.stream().map(Object::getClass).toList());
        // Encoding the decoded list again gives identical bytes, so nothing is lost in a decode
        // and encode cycle for these three types.
        assertArrayEquals(bytes, write(read));

        // The count of 2 is written by hand, followed by one real ExpRewardType and then a bare
        // 12345 as an entry with an unrecognised hash.
        ByteBuf withUnknown = Unpooled.buffer().writeInt(2);
        RewardRegistry.writeRewardType(new ExpRewardType(5), withUnknown);
        withUnknown.writeInt(12345);
        ObjectList<RewardType> known = RewardRegistry.readRewardTypeList(withUnknown);
        assertEquals(1, known.size());
        assertInstanceOf(ExpRewardType.class, known.getFirst());

        // With the unknown hash first and an int 5 after it, reading fails with
        // IndexOutOfBoundsException, so dropping an unknown entry works only when it is the last
        // one.
        ByteBuf unknownFirst = Unpooled.buffer().writeInt(2).writeInt(12345).writeInt(5);
        RewardRegistry.writeRewardType(new ExpRewardType(7), unknownFirst);
        assertThrows(IndexOutOfBoundsException.class, () -> RewardRegistry.readRewardTypeList(unknownFirst));
    }
}
