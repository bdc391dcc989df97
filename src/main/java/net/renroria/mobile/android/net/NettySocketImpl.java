/*
 * Opens a NUL-delimited UTF-8 text connection with Netty 3, on top of the queues and threads that
 * SocketImpl provides. connect resets the request and response queues and a timer, starts the
 * inherited send and ping threads, builds a pipeline for each channel, and blocks for up to the
 * connection timeout. Once the channel is up, the inner handler sets the shared connectionState,
 * notifies the listener and starts a ResponseThread. Incoming frames go to handleMessage, and
 * drops or errors go to handleIOException. closeConnection tears down the channel, timer and
 * bootstrap, so isConnected reports false again.
 */
package net.renroria.mobile.android.net;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import javax.inject.Inject;

import net.renroria.mobile.android.log.Logger;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.jboss.netty.handler.codec.frame.DelimiterBasedFrameDecoder;
import org.jboss.netty.handler.codec.frame.Delimiters;
import org.jboss.netty.handler.codec.string.StringDecoder;
import org.jboss.netty.handler.codec.string.StringEncoder;
import org.jboss.netty.handler.timeout.ReadTimeoutHandler;
import org.jboss.netty.util.CharsetUtil;
import org.jboss.netty.util.HashedWheelTimer;
import org.jboss.netty.util.Timer;

public class NettySocketImpl extends SocketImpl {
  /**
   * A new timer is created on each connect and stopped in closeConnection. Every
   * ReadTimeoutHandler that the pipeline factory builds shares it.
   */
  private Timer readTimeoutTimer;
  /**
   * Non-null only between connect and closeConnection. isConnected and sendMessage treat null as
   * not connected.
   */
  private ChannelFuture future = null;
  private ClientBootstrap bootstrap = null;
  
  @Inject
  public NettySocketImpl(Logger logger) {
    super(logger);
    // Set here so that connect reads true for the tcpNoDelay option, unless a caller changes it
    // before connecting.
    setTcpNoDelay(true);
  }
  
  @Override
  public void connect(NetworkInterfaceListener socketListener, String host, int port) throws IOException {
    connectionState = State.CONNECTING;
    

    // New queues are made on every connect, so nothing queued for an earlier connection is carried
    // over.
    requestQueue = new LinkedBlockingQueue<>();
    responseQueue = new LinkedBlockingQueue<>();
    readTimeoutTimer = new HashedWheelTimer();
    this.socketListener = socketListener;

    logger.i("Reader created with UTF-8");
    
    startSendThread();
    startPingThread();

    // Configure the client.
    bootstrap = new ClientBootstrap(
        new NioClientSocketChannelFactory(
            Executors.newCachedThreadPool(),
            Executors.newCachedThreadPool()));

    // Set up the pipeline factory.
    bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
      public ChannelPipeline getPipeline() throws Exception {
        ChannelPipeline pipeline = Channels.pipeline();
        // Inbound data passes the read timeout and is split on NUL bytes, with at most 1024*1024
        // bytes per frame. Each frame is then decoded as UTF-8, so the handler receives one String
        // per frame.
        pipeline.addLast("readTimeout", new ReadTimeoutHandler(readTimeoutTimer, getReadTimeout()));
        pipeline.addLast("frameDecoder", new DelimiterBasedFrameDecoder(1024 * 1024, Delimiters.nulDelimiter()));
        pipeline.addLast("decoder", new StringDecoder(Charset.forName("UTF-8")));
        
        // Outbound writes travel the pipeline in reverse order, so they reach the string encoder
        // before the frame encoder.
        pipeline.addLast("frameEncoder", new NullTermMessageEncoder());
        pipeline.addLast("encoder", new StringEncoder(Charset.forName("UTF-8")));
        
        pipeline.addLast("handler", new NettySocketHandler());
        return pipeline;
      }
    });

    // Start the connection attempt.
    bootstrap.setOption("tcpNoDelay", getTcpNoDelay());
    bootstrap.setOption("keepAlive", isKeepAlive());
    bootstrap.setOption("connectTimeoutMillis", getConnectionTimeout());
    future = bootstrap.connect(new InetSocketAddress(host, port));

    future.addListener(new ChannelFutureListener() {
      public void operationComplete(ChannelFuture future)
          throws Exception {
        if (future.isSuccess()) {
          // SUCCESS
          logger.d("Connected:" + future.isDone());
        } else if (future.isCancelled()) {
          // Connection attempt cancelled
          logger.d("Request Cancelled");
        } else {
          // Some other failure in the request
          logger.d("Connect Exception: Success: " + future.isSuccess() + "  Done: "+ future.isDone() + " Cause: " + future.getCause());
        }
      }
    });
    
    // Waits for the same timeout that the connectTimeoutMillis option uses. If the attempt is
    // still pending afterwards, it is cancelled rather than left running, and connect returns
    // without throwing.
    future.awaitUninterruptibly(getConnectionTimeout());
    
    if (!future.isDone()) {
      logger.d("Channel Future Still Waiting. Cancelled:" + future.cancel());
    }
  }
  
  @Override
  protected boolean isConnected() {
    // Returns false before the first connect and after closeConnection clears the future.
    if (future !=null)
      return future.getChannel().isConnected();
    else
      return false;
  }

  @Override
  protected void closeConnection() {
    logger.d("Closing connection.");
    if (bootstrap != null) {
      try {
        future.getChannel().close().awaitUninterruptibly(); // wait until channel is closed

        // Stopped first: releaseExternalResources throws on an I/O thread, which would skip it.
        readTimeoutTimer.stop();
        bootstrap.releaseExternalResources();
        bootstrap = null;
        future = null;
        logger.i("Socket closed.");
      } catch (Exception e) {
        logger.e("Failed to close socket", e);
      }
    }
    
    // The state is set whether or not the close succeeded, so it never stays CONNECTED after this
    // call.
    connectionState = State.DISCONNECTED;
  }

  @Override
  protected void sendMessage(String message) throws IOException {
    // Messages sent while not connected are dropped without an error.
    if (future != null && isConnected()) {
      future.getChannel().write(ChannelBuffers.copiedBuffer(message, CharsetUtil.UTF_8));
    }
  }
  
  class NettySocketHandler extends SimpleChannelUpstreamHandler {

    @Override
    public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
      logger.d("NettySocketHandler : Connected");
      // The state becomes CONNECTED only here, once the channel is up, and not when connect
      // returns.
      connectionState = State.CONNECTED;
      disconnectRequested.set(false);

      // This path gives the listener no host or port, only null and 0.
      socketListener.connected(null, 0);

      responseThread = new ResponseThread();
      responseThread.start();
    }

    @Override
    public void channelDisconnected(ChannelHandlerContext ctx, ChannelStateEvent cse) throws Exception {
      handleIOException(new IOException("Connection dropped"));
    }

    @Override
    public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
      // The cast holds because the StringDecoder ahead of this handler turns every frame into a
      // String.
      handleMessage((String) e.getMessage());
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) throws Exception {
      logger.e("Exception in Netty connection : " + e );
      // The cause is wrapped so that every failure, read timeouts included, takes the same
      // IOException path as a dropped connection.
      handleIOException(new IOException(e.getCause()));
    }
  }
  
}
