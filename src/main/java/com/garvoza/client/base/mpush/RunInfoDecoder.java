/*
 * Turns pushed bytes into a RunInfo protobuf message and returns null instead of throwing when the
 * bytes cannot be used as run info.
 */
package com.garvoza.client.base.mpush;

import com.google.protobuf.InvalidProtocolBufferException;

/**
 * 把推送的字节还原成行程信息
 */
public class RunInfoDecoder {

    /**
     * 空的字节, 解析不了的字节, 或带有RunInfo之外字段的字节都不是行程信息, 返回null
     */
    public static RunInfoProto.RunInfo decode(byte[] bytes) {
        // This check comes first because parsing zero bytes succeeds and yields a default RunInfo,
        // which would otherwise be returned as if it were a real message.
        if (bytes.length == 0) {
            return null;
        }
        try {
            RunInfoProto.RunInfo info = RunInfoProto.RunInfo.parseFrom(bytes);
            // The parser does not fail on field numbers that RunInfo does not define; it keeps
            // them as unknown fields. A non-empty set therefore marks bytes that belong to another
            // message type.
            return info.getUnknownFields().asMap().isEmpty() ? info : null;
        } catch (InvalidProtocolBufferException e) {
            return null;
        }
    }
}
