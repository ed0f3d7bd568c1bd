/*
 * Holds one profanity rule as read by Gson from JSON or from a network buffer, and writes it back
 * in the same field order. Optional fields may be absent, and the getters turn a missing value
 * into a default: partial matching on, standalone ignoring off, empty lists. The regex is built
 * only by initPattern, which callers must run before getPattern.
 */
package com.cyvovia.bflib.cloud.common.profanity;

import com.cyvovia.bflib.cloud.packet.IPacket;
import com.google.gson.annotations.SerializedName;

import io.netty.buffer.ByteBuf;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public class Profanity {

    @SerializedName("id")
    private String id;
    @SerializedName("match")
    private String match;
    @SerializedName("severity")
    private int severity;
    @SerializedName("tags")
    private List<String> tags;
    @SerializedName("allowPartial")
    private Boolean allowPartial;
    @SerializedName("exceptions")
    private List<String> exceptions;
    @SerializedName("ignoreStandalone")
    private Boolean ignoreStandalone;

    /**
     * Transient so Gson neither reads nor writes it; null until initPattern runs.
     */
    private transient Pattern pattern;

    public Profanity() {
    }

    /**
     * Field order here is the wire layout and must stay in step with write: id, match, severity,
     * allowPartial, tags, exceptions, ignoreStandalone.
     */
    public Profanity(@NotNull ByteBuf byteBuffer) {
        this.id = IPacket.readString(byteBuffer);
        this.match = IPacket.readString(byteBuffer);
        this.severity = byteBuffer.readInt();
        this.allowPartial = IPacket.readBoolean(byteBuffer);

        int tagsSize = IPacket.readSize(byteBuffer);
        this.tags = new ObjectArrayList<>(IPacket.presize(tagsSize));
        for (int i = 0; i < tagsSize; i++) {
            this.tags.add(IPacket.readString(byteBuffer));
        }

        int exceptionsSize = IPacket.readSize(byteBuffer);
        this.exceptions = new ObjectArrayList<>(IPacket.presize(exceptionsSize));
        for (int i = 0; i < exceptionsSize; i++) {
            this.exceptions.add(IPacket.readString(byteBuffer));
        }

        this.ignoreStandalone = IPacket.readBoolean(byteBuffer);
    }

    /**
     * Uses the getters, so a missing flag or list is written as its default value.
     */
    public void write(@NotNull ByteBuf byteBuffer) {
        IPacket.writeString(byteBuffer, this.id);
        IPacket.writeString(byteBuffer, this.match);
        byteBuffer.writeInt(this.severity);
        IPacket.writeBoolean(byteBuffer, this.getAllowPartial());

        List<String> tagsList = this.getTags();
        byteBuffer.writeInt(tagsList.size());
        for (String tag : tagsList) {
            IPacket.writeString(byteBuffer, tag);
        }

        List<String> exceptionsList = this.getExceptions();
        byteBuffer.writeInt(exceptionsList.size());
        for (String exception : exceptionsList) {
            IPacket.writeString(byteBuffer, exception);
        }

        IPacket.writeBoolean(byteBuffer, this.getIgnoreStandalone());
    }

    public void initPattern() {
        // match is used as a raw regex wrapped in word boundaries: "bad" finds "so bad" but not
        // "badge".
        String patternString = "\\b(" + this.match + ")\\b";
        this.pattern = Pattern.compile(patternString, Pattern.CASE_INSENSITIVE);
    }

    @NotNull
    public Pattern getPattern() {
        // Returns null if initPattern has not been called yet.
        return this.pattern;
    }

    @NotNull
    public String getId() {
        return this.id;
    }

    public void setId(@NotNull String id) {
        this.id = id;
    }

    @NotNull
    public String getMatch() {
        return this.match;
    }

    public void setMatch(@NotNull String match) {
        this.match = match;
    }

    public int getSeverity() {
        return this.severity;
    }

    public void setSeverity(int severity) {
        this.severity = severity;
    }

    @NotNull
    public List<String> getTags() {
        // When tags is null a fresh empty list is returned and not stored, so additions to it are
        // lost.
        return this.tags == null ? new ObjectArrayList<>() : this.tags;
    }

    public void setTags(@NotNull List<String> tags) {
        this.tags = tags;
    }

    @NotNull
    public Boolean getAllowPartial() {
        // An absent allowPartial counts as true, so the result is never null.
        return this.allowPartial == null || this.allowPartial;
    }

    public void setAllowPartial(@NotNull Boolean allowPartial) {
        this.allowPartial = allowPartial;
    }

    @NotNull
    public List<String> getExceptions() {
        return this.exceptions == null ? new ObjectArrayList<>() : this.exceptions;
    }

    public void setExceptions(@NotNull List<String> exceptions) {
        this.exceptions = exceptions;
    }

    public boolean getIgnoreStandalone() {
        // An absent ignoreStandalone counts as false.
        return this.ignoreStandalone != null && this.ignoreStandalone;
    }

    public void setIgnoreStandalone(boolean ignoreStandalone) {
        this.ignoreStandalone = ignoreStandalone;
    }
}
