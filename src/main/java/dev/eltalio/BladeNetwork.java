/*
 * Registers one channel carrying three messages: Input travels from client to server, while
 * Snapshot and Impact travel from server to client. On the server, Input is range-checked and
 * handed to BladeStateManager.input on the work queue. sync flattens a BladeStateManager.Session
 * into a Snapshot, and clear sends an empty one; both go to the player and everyone tracking them.
 * On the client, received messages are passed to BladeClient. init must run before any send, and
 * each encoder must write fields in the same order its decoder reads them.
 */
package dev.eltalio;

import dev.eltalio.client.BladeClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class BladeNetwork {
    /**
     * Protocol version "3" is both offered and required on each side, so a peer with any other
     * version string is rejected.
     */
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("eltalio", "blades"), () -> "3",
            version -> "3".equals(version), version -> "3".equals(version));

    public record Input(int action) {}

    public record Visual(int index, int state, Vec3 position, Vec3 direction) {}

    public record Impact(Vec3 position, Vec3 direction, boolean finisher) {}

    public record Snapshot(UUID owner, int entityId, int available, int mode, int cooldown,
                           int guardCooldown, int shotCooldown, int charge, int gather, Vec3 direction,
                           Vec3 origin, List<Visual> blades) {}

    public static void init() {
        // IDs 0 to 2 identify the messages on the wire. The action is written as one byte and read
        // back unsigned (0–255), so range checking is left to the handler.
        CHANNEL.registerMessage(0, Input.class, (message, buf) -> buf.writeByte(message.action),
                buf -> new Input(buf.readUnsignedByte()), BladeNetwork::input,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(1, Snapshot.class, BladeNetwork::encode, BladeNetwork::decode,
                BladeNetwork::receive, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(2, Impact.class, BladeNetwork::encodeImpact,
                BladeNetwork::decodeImpact, BladeNetwork::receiveImpact,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    /**
     * Position is sent as doubles, but direction is narrowed to floats, so a direction arrives
     * with float precision.
     */
    private static void encodeImpact(Impact message, FriendlyByteBuf buf) {
        buf.writeDouble(message.position.f_82479_);
        buf.writeDouble(message.position.f_82480_);
        buf.writeDouble(message.position.f_82481_);
        buf.writeFloat((float) message.direction.f_82479_);
        buf.writeFloat((float) message.direction.f_82480_);
        buf.writeFloat((float) message.direction.f_82481_);
        buf.writeBoolean(message.finisher);
    }

    private static Impact decodeImpact(FriendlyByteBuf buf) {
        return new Impact(new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()),
                new Vec3(buf.readFloat(), buf.readFloat(), buf.readFloat()), buf.readBoolean());
    }

    private static void receiveImpact(Impact message, Supplier<NetworkEvent.Context> context) {
        NetworkEvent.Context ctx = context.get();
        // The work is queued for the main thread, and the client handler is reached only through
        // DistExecutor for Dist.CLIENT, so this lambda does nothing on the server.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> BladeClient.impact(message)));
        ctx.setPacketHandled(true);
    }

    public static void impact(ServerPlayer p, Vec3 position, Vec3 direction, boolean finisher) {
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> p),
                new Impact(position, direction, finisher));
    }

    private static void input(Input message, Supplier<NetworkEvent.Context> context) {
        NetworkEvent.Context ctx = context.get();
        ctx.enqueueWork(() -> {
            ServerPlayer p = ctx.getSender();
            // Packets with no sender, or with an action outside 0–3, are dropped without any
            // reply.
            if (p != null && message.action >= 0 && message.action <= 3)
                BladeStateManager.input(p, message.action);
        });
        ctx.setPacketHandled(true);
    }

    /**
     * Sends the action without checking it; the server-side handler filters it.
     */
    public static void send(int action) { CHANNEL.sendToServer(new Input(action)); }

    /**
     * Must mirror decode field by field: each m_130130_ pairs with an m_130242_ read. available,
     * mode, index and state are written as single bytes and read unsigned, so values above 255 do
     * not survive.
     */
    private static void encode(Snapshot snapshot, FriendlyByteBuf buf) {
        buf.m_130077_(snapshot.owner);
        buf.m_130130_(snapshot.entityId);
        buf.writeByte(snapshot.available);
        buf.writeByte(snapshot.mode);
        buf.m_130130_(snapshot.cooldown);
        buf.m_130130_(snapshot.guardCooldown);
        buf.m_130130_(snapshot.shotCooldown);
        buf.m_130130_(snapshot.charge);
        buf.m_130130_(snapshot.gather);
        buf.writeDouble(snapshot.direction.f_82479_);
        buf.writeDouble(snapshot.direction.f_82480_);
        buf.writeDouble(snapshot.direction.f_82481_);
        buf.writeDouble(snapshot.origin.f_82479_);
        buf.writeDouble(snapshot.origin.f_82480_);
        buf.writeDouble(snapshot.origin.f_82481_);
        // The count fits in one byte, but decode rejects any count above 6.
        buf.writeByte(snapshot.blades.size());
        for (Visual v : snapshot.blades) {
            buf.writeByte(v.index);
            buf.writeByte(v.state);
            buf.writeDouble(v.position.f_82479_);
            buf.writeDouble(v.position.f_82480_);
            buf.writeDouble(v.position.f_82481_);
            buf.writeDouble(v.direction.f_82479_);
            buf.writeDouble(v.direction.f_82480_);
            buf.writeDouble(v.direction.f_82481_);
        }
    }

    private static Snapshot decode(FriendlyByteBuf buf) {
        UUID id = buf.m_130259_();
        int entity = buf.m_130242_();
        int available = buf.readUnsignedByte();
        int mode = buf.readUnsignedByte();
        int cd = buf.m_130242_();
        int guard = buf.m_130242_();
        int shot = buf.m_130242_();
        int charge = buf.m_130242_();
        int gather = buf.m_130242_();
        Vec3 direction = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
        Vec3 origin = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
        // Rejecting the count before allocating keeps a malformed packet from building a large
        // list.
        int size = buf.readUnsignedByte(); if (size > 6) throw new IllegalArgumentException("刃片数量越界");
        List<Visual> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) list.add(new Visual(buf.readUnsignedByte(), buf.readUnsignedByte(),
                new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()),
                new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble())));
        return new Snapshot(id, entity, available, mode, cd, guard, shot, charge, gather, direction, origin, list);
    }

    private static void receive(Snapshot packet, Supplier<NetworkEvent.Context> context) {
        NetworkEvent.Context ctx = context.get();
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> BladeClient.accept(packet)));
        ctx.setPacketHandled(true);
    }

    public static void sync(ServerPlayer p, BladeStateManager.Session session) {
        long now = p.m_9236_().m_46467_();
        List<Visual> list = new ArrayList<>();
        // A disabled session sends no blades, and blades in COOLDOWN are left out. The state is
        // sent as its ordinal, so the client has to share the order of State.
        if (session.enabled) for (BladeStateManager.Blade b : session.blades)
            if (b.state != BladeStateManager.State.COOLDOWN)
                list.add(new Visual(b.index, b.state.ordinal(), b.position, b.direction));
        // Charge is the time elapsed since pressAt, capped at MAX_CHARGE. For example, with
        // pressAt 100, now 130 and MAX_CHARGE 40, it is 30; once released it is 0.
        int charge = session.pressed ? (int) Math.min(Config.MAX_CHARGE.get(), now - session.pressAt) : 0;
        // Checks run in priority order: disabled 0, gathering 4, charged 3, guard active 2,
        // otherwise 1. With gatherAt −1, CHARGE 20, charge 25 and the guard still active, the mode
        // is 3 because charge is tested before guard.
        int mode = !session.enabled ? 0 : session.gatherAt >= 0 ? 4 : charge >= Config.CHARGE.get() ? 3 : now < session.guardUntil ? 2 : 1;
        // Remaining cooldowns are clamped at 0, so a ready time in the past sends 0. While not
        // gathering, gather is −1, the direction is the player's m_20154_ and the origin is
        // Vec3.f_82478_. While gathering, the stored finalDirection and finalOrigin are sent.
        Snapshot packet = new Snapshot(p.m_20148_(), p.m_19879_(), BladeStateManager.available(session), mode,
                (int) Math.max(0L, session.finalReady - now),
                (int) Math.max(0L, session.guardReady - now),
                (int) Math.max(0L, session.nextShot - now),
                charge, session.gatherAt < 0L ? -1 : (int) (now - session.gatherAt),
                session.gatherAt < 0L ? p.m_20154_() : session.finalDirection,
                session.gatherAt < 0L ? Vec3.f_82478_ : session.finalOrigin, list);
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> p), packet);
    }

    public static void clear(ServerPlayer p) {
        // Sends mode 0, zero counters, gather −1 and no blades, which has the same shape as sync's
        // snapshot for a disabled session when not gathering.
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> p),
                new Snapshot(p.m_20148_(), p.m_19879_(), 0, 0, 0, 0, 0, 0, -1, Vec3.f_82478_, Vec3.f_82478_, List.of()));
    }
}
