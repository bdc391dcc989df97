package net.renroria.mobile.android.net;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneEncoder;

/**
 * Downstream end of NettySocketImpl's pipeline: every outgoing buffer gets the single zero byte
 * that ends a frame, as SocketImpl.sendMessage writes it and the NUL frame decoder reads it.
 * Anything that is not a buffer yet passes through unchanged.
 */
public class NullTermMessageEncoder extends OneToOneEncoder {

    @Override
    protected Object encode(ChannelHandlerContext ctx, Channel channel, Object msg) throws Exception {
        if (!(msg instanceof ChannelBuffer)) {
            return msg;
        }
        return ChannelBuffers.wrappedBuffer((ChannelBuffer) msg, ChannelBuffers.wrappedBuffer(SocketImpl.END_OF_COMMAND));
    }
}
