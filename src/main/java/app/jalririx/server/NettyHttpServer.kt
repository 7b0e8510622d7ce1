/*
 * Runs a Netty HTTP server on one port. start creates a one-thread boss group and a worker group,
 * gives every accepted connection a fixed pipeline, lets the caller's init append its own
 * handlers, and appends ErrorHandler last so exceptions from those handlers reach it. start
 * returns the bound channel inside a Result. If it fails, both groups are shut down and the fields
 * are cleared before the exception is captured. stop, start and getPort share the three nullable
 * fields. stop closes the channel first and then waits for each group to shut down.
 */
package app.jalririx.server

import io.netty.bootstrap.ServerBootstrap
import io.netty.buffer.Unpooled
import io.netty.channel.Channel
import io.netty.channel.ChannelFutureListener
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelInboundHandlerAdapter
import io.netty.channel.ChannelInitializer
import io.netty.channel.ChannelOption
import io.netty.channel.nio.NioEventLoopGroup
import io.netty.channel.socket.SocketChannel
import io.netty.channel.socket.nio.NioServerSocketChannel
import io.netty.handler.codec.http.DefaultFullHttpRequest
import io.netty.handler.codec.http.DefaultFullHttpResponse
import io.netty.handler.codec.http.HttpContent
import io.netty.handler.codec.http.HttpHeaderNames
import io.netty.handler.codec.http.HttpMethod
import io.netty.handler.codec.http.HttpObjectAggregator
import io.netty.handler.codec.http.HttpRequest
import io.netty.handler.codec.http.HttpResponseStatus
import io.netty.handler.codec.http.HttpServerCodec
import io.netty.handler.codec.http.HttpServerKeepAliveHandler
import io.netty.handler.codec.http.HttpUtil
import io.netty.handler.codec.http.HttpVersion
import io.netty.handler.codec.http.LastHttpContent
import io.netty.handler.stream.ChunkedWriteHandler
import io.netty.util.ReferenceCountUtil
import java.net.InetSocketAddress

/**
 * The HTTP server under OttServerService: codec, keep-alive handling, whole-request aggregation and
 * chunked writes, then the handlers that [start]'s init adds to each accepted channel, then a last
 * handler that answers 500 to what escapes them.
 */
class NettyHttpServer(private val port: Int) {
    /**
     * Set by start and cleared by stop or by a failed start; null whenever the server is not
     * running.
     */
    private var bossGroup: NioEventLoopGroup? = null
    private var workerGroup: NioEventLoopGroup? = null
    private var channel: Channel? = null

    /**
     * runCatching turns any failure, including the exception rethrown from the catch below, into a
     * failed Result.
     */
    fun start(init: (SocketChannel) -> Unit): Result<Channel> = runCatching {
        // A single boss thread only accepts connections and hands them to the worker group.
        val boss = NioEventLoopGroup(1)
        // Handlers block (runBlocking on database calls), so the workers are many.
        val workers = NioEventLoopGroup(WORKER_THREADS)
        bossGroup = boss
        workerGroup = workers
        try {
            // SO_REUSEADDR lets a restart bind the port again while old sockets on it are still in
            // TIME_WAIT.
            val bootstrap = ServerBootstrap()
                .group(boss, workers)
                .channel(NioServerSocketChannel::class.java)
                .option(ChannelOption.SO_REUSEADDR, true)
                .childHandler(object : ChannelInitializer<SocketChannel>() {
                    override fun initChannel(ch: SocketChannel) {
                        // Order matters. The codec decodes bytes into request parts.
                        // BodylessRequestHandler must run before the aggregator so that its
                        // substitute full request passes through the aggregator unchanged, instead
                        // of the aggregator waiting for a body. ChunkedWriteHandler serves chunked
                        // writes going out.
                        ch.pipeline()
                            .addLast(HttpServerCodec())
                            .addLast(HttpServerKeepAliveHandler())
                            .addLast(BodylessRequestHandler())
                            .addLast(HttpObjectAggregator(MAX_CONTENT_LENGTH))
                            .addLast(ChunkedWriteHandler())
                        // Handlers added by the caller come after the aggregator, so they receive
                        // whole requests of at most MAX_CONTENT_LENGTH bytes.
                        init(ch)
                        // Added after init so it is the last inbound handler and sees what the
                        // caller's handlers let through.
                        ch.pipeline().addLast(ErrorHandler())
                    }
                })
            // sync waits for the bind and rethrows a bind failure, so channel is stored only when
            // binding succeeded.
            bootstrap.bind(port).sync().channel().also { channel = it }
        } catch (e: Throwable) {
            // Releases the threads of a failed start and clears the fields so a later stop finds
            // nothing to shut down.
            boss.shutdownGracefully()
            workers.shutdownGracefully()
            bossGroup = null
            workerGroup = null
            throw e
        }
    }

    fun stop() {
        // Closing the server channel first stops new connections before the event loops are shut
        // down.
        channel?.close()?.syncUninterruptibly()
        channel = null
        bossGroup?.shutdownGracefully()?.syncUninterruptibly()
        workerGroup?.shutdownGracefully()?.syncUninterruptibly()
        bossGroup = null
        workerGroup = null
    }

    /**
     * Reports the port actually bound, which differs from the constructor value when that is 0.
     * Before start or after stop it falls back to the constructor value.
     */
    fun getPort(): Int = (channel?.localAddress() as? InetSocketAddress)?.port ?: port

    /**
     * An OPTIONS request (or a TUS creation POST) that declares a body is passed on whole at once,
     * without waiting for bytes the client never sends; whatever body does arrive is dropped.
     */
    private class BodylessRequestHandler : ChannelInboundHandlerAdapter() {
        /**
         * Per-connection state, since initChannel builds a new instance for each channel; true
         * while the content parts of a replaced request are being discarded.
         */
        private var dropping = false

        override fun channelRead(ctx: ChannelHandlerContext, msg: Any) {
            // Example: OPTIONS with Content-Length: 10 goes downstream at once as a full request
            // with Content-Length 0, and any content parts that follow are released until
            // LastHttpContent.
            if (msg is HttpRequest && isBodyless(msg)) {
                val full = DefaultFullHttpRequest(msg.protocolVersion(), msg.method(), msg.uri(), Unpooled.EMPTY_BUFFER)
                full.headers().set(msg.headers())
                // Set after the headers are copied so that 0 overrides the declared length.
                HttpUtil.setContentLength(full, 0)
                // Stays false only when the incoming object already carries its last content, so
                // there is nothing left to drop.
                dropping = msg !is LastHttpContent
                // The original is replaced by full, so it is released here; nothing downstream
                // will see it.
                ReferenceCountUtil.release(msg)
                ctx.fireChannelRead(full)
            } else if (dropping && msg is HttpContent) {
                if (msg is LastHttpContent) dropping = false
                ReferenceCountUtil.release(msg)
            } else {
                ctx.fireChannelRead(msg)
            }
        }

        private fun isBodyless(request: HttpRequest): Boolean {
            // Requests with no Content-Length, or a length of 0, are never replaced.
            if (HttpUtil.getContentLength(request, 0L) <= 0L) return false
            // Example: POST /api/files/x with Upload-Length, Content-Length 5 and no Content-Type
            // is replaced. The same POST with Content-Type application/offset+octet-stream keeps
            // its body.
            return request.method() == HttpMethod.OPTIONS ||
                (request.method() == HttpMethod.POST && request.uri().startsWith("/api/files") &&
                    request.headers().contains("Upload-Length") &&
                    request.headers()[HttpHeaderNames.CONTENT_TYPE]?.startsWith("application/offset+octet-stream") != true)
        }
    }

    private class ErrorHandler : ChannelInboundHandlerAdapter() {
        /**
         * Every unhandled exception is logged; if the connection is already closed, nothing is
         * written.
         */
        override fun exceptionCaught(ctx: ChannelHandlerContext, cause: Throwable) {
            android.util.Log.e("NettyHttpServer", "Unhandled error", cause)
            if (!ctx.channel().isActive) return
            val response = DefaultFullHttpResponse(
                HttpVersion.HTTP_1_1,
                HttpResponseStatus.INTERNAL_SERVER_ERROR,
                Unpooled.copiedBuffer("Internal Server Error", Charsets.UTF_8)
            )
            // The exact length lets the client find the end of the body, and the CLOSE listener
            // ends the connection once the write completes, whatever keep-alive was agreed.
            HttpUtil.setContentLength(response, response.content().readableBytes().toLong())
            ctx.writeAndFlush(response).addListener(ChannelFutureListener.CLOSE)
        }
    }

    companion object {
        /**
         * Sixteen worker threads.
         */
        private const val WORKER_THREADS = 16
        /**
         * 100 MiB; the aggregator refuses request bodies larger than this.
         */
        private const val MAX_CONTENT_LENGTH = 100 * 1024 * 1024
    }
}
