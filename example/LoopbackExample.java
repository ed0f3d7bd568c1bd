/*
 * Runs a cloud server and a game client in one process over loopback and checks that a whole
 * session goes through. On connect the cloud sends its RSA public key, the client answers with an
 * RSA-OAEP-wrapped AES key, and both sides switch AES-GCM on. The client then logs in, and the
 * cloud sends status, feature flags, a notification and a disconnect. Netty event-loop threads
 * hand incoming packets to each ExampleConnection, while the main thread polls onUpdateCore on
 * both until both have closed or ten seconds pass. Each notable event is appended to the shared
 * STEPS list, which main checks against the expected steps at the end.
 */
import com.cyvovia.bflib.cloud.common.ConnectionType;
import com.cyvovia.bflib.cloud.common.NotificationType;
import com.cyvovia.bflib.cloud.common.player.AbstractPlayerCloudData;
import com.cyvovia.bflib.cloud.connection.AbstractConnectionInboundHandler;
import com.cyvovia.bflib.cloud.connection.Connection;
import com.cyvovia.bflib.cloud.connection.ConnectionStatus;
import com.cyvovia.bflib.cloud.connection.ConnectionStatusContext;
import com.cyvovia.bflib.cloud.encryption.AESDecryptionHandler;
import com.cyvovia.bflib.cloud.encryption.AESEncryptionHandler;
import com.cyvovia.bflib.cloud.packet.IPacket;
import com.cyvovia.bflib.cloud.packet.PacketCodec;
import com.cyvovia.bflib.cloud.packet.PacketRegistry;
import com.cyvovia.bflib.cloud.packet.common.PacketFeatureFlags;
import com.cyvovia.bflib.cloud.packet.common.PacketNotificationFromCloud;
import com.cyvovia.bflib.cloud.packet.primitives.ClientLoginPacket;
import com.cyvovia.bflib.cloud.packet.primitives.CloudConnectionStatusPacket;
import com.cyvovia.bflib.cloud.packet.primitives.CloudDisconnectedPacket;
import com.cyvovia.bflib.cloud.packet.primitives.EncryptionKeyExchangePacket;
import com.cyvovia.bflib.cloud.packet.primitives.EncryptionReadyPacket;

import io.netty.bootstrap.Bootstrap;
import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * The caller's part of the library, played over loopback: a game client and the cloud exchange
 * keys, switch AES-GCM on, log in and pass packets both ways. Exits 1 if a step is missing.
 */
public class LoopbackExample {

    /**
     * Both onKeyExchange branches must use this same OAEP transformation, or the cloud cannot
     * unwrap what the client wrapped.
     */
    private static final String RSA = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding";
    /**
     * Thread-safe because steps are appended from event-loop threads and the main thread, and read
     * by main after the loop.
     */
    private static final List<String> STEPS = new CopyOnWriteArrayList<>();
    /**
     * Set on an event-loop thread when the server accepts the client and read by the main loop, so
     * it is volatile; it stays null until that accept has happened.
     */
    private static volatile ExampleConnection cloud;

    public static void main(String[] args) throws Exception {
        // Both handlers are registered under CLIENT because both ExampleConnection sides report
        // CLIENT from getType.
        PacketRegistry.registerPacketHandler(EncryptionKeyExchangePacket.class, ConnectionType.CLIENT, LoopbackExample::onKeyExchange, ExampleConnection.class);
        PacketRegistry.registerPacketHandler(ClientLoginPacket.class, ConnectionType.CLIENT, LoopbackExample::onLogin, ExampleConnection.class);

        // One 2048-bit pair, made once and handed to every accepted cloud connection; only its
        // public half is ever sent.
        KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
        rsa.initialize(2048);
        KeyPair cloudKeys = rsa.generateKeyPair();

        // Two threads shared by the server's accept and child channels and by the client channel.
        EventLoopGroup group = new NioEventLoopGroup(2);
        try {
            Channel server = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                    .childHandler(new ChannelInitializer<>() {
                        @Override
                        protected void initChannel(Channel channel) {
                            // A non-null key pair is what marks this connection as the cloud side
                            // in ExampleConnection and ExampleHandler.
                            cloud = new ExampleConnection("cloud", channel, cloudKeys);
                            install(channel, new ExampleHandler(cloud, "Client closed the connection"));
                        }
                    }).bind("127.0.0.1", 0).sync().channel();
            // The bind asked for port 0, so the OS chose a free port; the client connects to the
            // one read back here.
            int port = ((InetSocketAddress) server.localAddress()).getPort();

            // A one-element array lets the anonymous initializer assign the client connection;
            // initChannel runs when the channel registers, before the connect future completes, so
            // client[0] is set once sync returns.
            ExampleConnection[] client = new ExampleConnection[1];
            new Bootstrap().group(group).channel(NioSocketChannel.class).handler(new ChannelInitializer<>() {
                @Override
                protected void initChannel(Channel channel) {
                    client[0] = new ExampleConnection("client", channel, null);
                    install(channel, new ExampleHandler(client[0], "Cloud closed the connection"));
                }
            }).connect("127.0.0.1", port).sync();

            // A hard 10-second cap makes a stalled handshake end the loop and show up as missing
            // steps instead of hanging.
            long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
            // The loop stops only when both sides have closed; cloud is null-checked because the
            // accept may still be pending.
            while (System.nanoTime() < deadline && !(client[0].closed && cloud != null && cloud.closed)) {
                // Both connections are polled every 5 ms from this thread, while their channels
                // keep reading on the event-loop threads.
                client[0].onUpdateCore();
                if (cloud != null) {
                    cloud.onUpdateCore();
                }
                Thread.sleep(5);
            }
            server.close().sync();
        } finally {
            // A zero quiet period and a one-second timeout stop the threads promptly, before the
            // steps are checked.
            group.shutdownGracefully(0, 1, TimeUnit.SECONDS).sync();
        }

        // Listed in session order, but only presence is checked below; steps such as "client
        // encryption on" are logged without being required. The cloud's disconnect reason is the
        // one its ExampleHandler was given.
        List<String> expected = List.of(
                "client received EncryptionKeyExchangePacket",
                "cloud received EncryptionKeyExchangePacket",
                "client received EncryptionReadyPacket",
                "client status CONNECTED_NOT_VERIFIED (CLOUD)",
                "cloud received ClientLoginPacket",
                "client status CONNECTED (CLOUD)",
                "client received PacketFeatureFlags",
                "client received PacketNotificationFromCloud",
                "client disconnected: From Cloud: 'Example finished'",
                "cloud disconnected: Client closed the connection");
        // A membership test per step, so extra or reordered steps do not fail the run.
        List<String> missing = expected.stream().filter(step -> !STEPS.contains(step)).toList();
        if (!missing.isEmpty()) {
            System.out.println("FAILED, missing steps: " + missing);
            // Exit status 1 marks a failed run.
            System.exit(1);
        }
        System.out.println("All " + expected.size() + " steps done.");
    }

    private static void install(Channel channel, ExampleHandler handler) {
        // The frame codec goes in before the packet codec, and the handler last so it gets decoded
        // packets; enableEncryption later inserts the AES handlers after the frame encoder by
        // name, so that encoder must already be here.
        PacketCodec.installFrameCodec(channel.pipeline());
        PacketCodec.installPacketCodec(channel.pipeline());
        channel.pipeline().addLast(handler);
    }

    private static void step(String step) {
        STEPS.add(step);
        System.out.println(step);
    }

    /**
     * The cloud sends its RSA public key; the client answers with a fresh AES key wrapped with it,
     * in clear, and only then switches encryption on. The cloud unwraps it, switches on and says so.
     */
    private static void onKeyExchange(EncryptionKeyExchangePacket packet, ExampleConnection connection) throws IOException {
        try {
            // The client has no key pair, so it takes this branch on the cloud's public key; the
            // cloud takes the other branch on the client's wrapped key.
            if (connection.keyPair == null) {
                // A fresh AES key for each connection, at the provider's default key size.
                SecretKey key = KeyGenerator.getInstance("AES").generateKey();
                Cipher cipher = Cipher.getInstance(RSA);
                // The packet carries the public key's X.509 encoding, which is the form
                // ExampleHandler.channelActive sends.
                cipher.init(Cipher.WRAP_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(packet.key())));
                // The key must leave in clear because the cloud has no AES key until it unwraps
                // this one.
                connection.sendThenEncrypt(new EncryptionKeyExchangePacket(cipher.wrap(key)), key);
            } else {
                Cipher cipher = Cipher.getInstance(RSA);
                cipher.init(Cipher.UNWRAP_MODE, connection.keyPair.getPrivate());
                SecretKey key = (SecretKey) cipher.unwrap(packet.key(), "AES", Cipher.SECRET_KEY);
                // The cloud's handlers go in before EncryptionReadyPacket, so that packet is the
                // first thing the cloud sends encrypted.
                connection.encryptThenSend(key, new EncryptionReadyPacket());
            }
        } catch (GeneralSecurityException e) {
            // Wrapped because a packet handler function may throw only IOException.
            throw new IOException(e);
        }
    }

    private static void onLogin(ClientLoginPacket packet, ExampleConnection connection) {
        // Marks the cloud side as verified, then sends the three packets the expected steps look
        // for; the disconnect packet goes last.
        connection.setStatus(ConnectionStatus.CONNECTED, ConnectionStatusContext.LOCAL);
        connection.sendPacket(new CloudConnectionStatusPacket(ConnectionStatus.CONNECTED));
        connection.sendPacket(new PacketFeatureFlags(Map.of("example", true)));
        // The client's token is echoed back, giving "Welcome, example-token" here.
        connection.sendPacket(new PacketNotificationFromCloud(NotificationType.NONE, "Welcome, " + packet.token()));
        connection.sendPacket(new CloudDisconnectedPacket("Example finished"));
    }

    static final class ExampleConnection extends Connection<AbstractPlayerCloudData<?, ?>> {
        private final String name;
        private final Channel channel;
        /**
         * Non-null only on the cloud side. It picks the key-exchange branch and the AES handlers'
         * isServer flag, and decides whether channelActive sends a key and whether a login is
         * sent.
         */
        private final KeyPair keyPair;
        /**
         * Set once in disconnect and read by the main thread's loop, hence volatile.
         */
        private volatile boolean closed;

        ExampleConnection(String name, Channel channel, KeyPair keyPair) {
            this.name = name;
            this.channel = channel;
            this.keyPair = keyPair;
        }

        /**
         * Both steps run in one task on the channel's event loop, so the write goes through the
         * pipeline before the AES handlers are inserted.
         */
        void sendThenEncrypt(IPacket packet, SecretKey key) {
            this.channel.eventLoop().execute(() -> {
                this.writeAndFlush(this.channel, packet);
                this.enableEncryption(key);
            });
        }

        /**
         * The same single-task ordering, reversed: the handlers go in first, so the packet leaves
         * encrypted.
         */
        void encryptThenSend(SecretKey key, IPacket packet) {
            this.channel.eventLoop().execute(() -> {
                this.enableEncryption(key);
                this.writeAndFlush(this.channel, packet);
            });
        }

        private void enableEncryption(SecretKey key) {
            try {
                // isServer picks the side's IV prefix, so the two ends always pass opposite
                // values.
                boolean isServer = this.keyPair != null;
                AESDecryptionHandler decryption = new AESDecryptionHandler(key, isServer);
                AESEncryptionHandler encryption = new AESEncryptionHandler(key, isServer);
                // Decryption sits right after the frame encoder and encryption right after
                // decryption; pipeline names must be unique, so a second call on one connection
                // would fail.
                this.channel.pipeline().addAfter(PacketCodec.PIPELINE_FRAME_ENCODER, "aesDecryption", decryption);
                this.channel.pipeline().addAfter("aesDecryption", "aesEncryption", encryption);
                decryption.activateDecryption();
                encryption.activateEncryption();
                step(this.name + " encryption on");
            } catch (GeneralSecurityException e) {
                // A cipher setup failure ends this side's connection, with the error in the
                // reason.
                this.disconnect("Encryption failed: " + e, false);
            }
        }

        @Override
        public AbstractPlayerCloudData<?, ?> getPlayerCloudData() {
            return null;
        }

        @Override
        public void onConnectionStatusChanged(ConnectionStatus status, ConnectionStatusContext context) {
            step(this.name + " status " + status + " (" + context + ")");
            // Only the client reacts: once it is connected but unverified, it logs in with a fixed
            // token and version 0.
            if (this.keyPair == null && status == ConnectionStatus.CONNECTED_NOT_VERIFIED) {
                this.sendPacket(new ClientLoginPacket("example-token", 0));
            }
        }

        @Override
        protected boolean shouldHandlePacket(IPacket packet) {
            step(this.name + " received " + packet.getClass().getSimpleName());
            // Every incoming packet is logged as a "received" step; only these two payload packets
            // are also printed in full.
            if (packet instanceof PacketFeatureFlags || packet instanceof PacketNotificationFromCloud) {
                System.out.println("  " + packet);
            }
            return true;
        }

        @Override
        public synchronized void disconnect(String reason, boolean notifyClient) {
            // The guard and synchronized make disconnect take effect once per connection; closed
            // is set before the channel closes, so any later call returns at once.
            if (this.closed) {
                return;
            }
            this.closed = true;
            step(this.name + " disconnected: " + reason);
            this.channel.close();
            this.setStatus(ConnectionStatus.CLOSED, ConnectionStatusContext.LOCAL);
        }

        @Override
        public UUID getUUID() {
            // A fixed identity that both sides report alike.
            return new UUID(0L, 1L);
        }

        @Override
        public byte[] getHardwareId() {
            return new byte[0];
        }

        @Override
        public String getUsername() {
            return this.name;
        }

        @Override
        public String getVersion() {
            return "example";
        }

        @Override
        public String getVersionHash() {
            return "example";
        }

        /**
         * Matches the type both handlers are registered under in main, for the cloud side as well.
         */
        @Override
        public ConnectionType getType() {
            return ConnectionType.CLIENT;
        }

        @Override
        public void sendPacket(IPacket packet) {
            this.writeAndFlush(this.channel, packet);
        }

        @Override
        protected void onSendFailure(IPacket packet, Throwable cause) {
            step(this.name + " failed to send " + packet.getClass().getSimpleName() + ": " + cause);
        }

        @Override
        public <T extends IPacket> void onIllegalPacket(T packet, ConnectionType packetSenderType, ConnectionType receiverType) {
            step(this.name + " got illegal " + packet.getClass().getSimpleName());
        }
    }

    static final class ExampleHandler extends AbstractConnectionInboundHandler<ExampleConnection> {

        ExampleHandler(ExampleConnection connection, String remoteClosedReason) {
            super(connection, remoteClosedReason);
        }

        @Override
        public void channelActive(ChannelHandlerContext ctx) {
            // Only the cloud speaks first: its public key's X.509 encoding starts the handshake.
            if (this.connectionHandler.keyPair != null) {
                this.connectionHandler.sendPacket(new EncryptionKeyExchangePacket(this.connectionHandler.keyPair.getPublic().getEncoded()));
            }
        }

        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) {
            // The packet codec installed ahead of this handler has already decoded the message, so
            // the cast holds.
            this.connectionHandler.addIncomingPacket((IPacket) msg);
        }

        @Override
        protected void onIdleTimeout() {
            this.connectionHandler.disconnect("Idle timeout", true);
        }
    }
}
