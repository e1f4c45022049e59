/*
 * Client side of the blade ability. Key presses become numeric requests sent through BladeNetwork,
 * and the latest server snapshot for each owner is kept as a View. Each frame draws blades, trails
 * and effects through SwordArrayVfx. tick and render share VIEWS and IMPACTS, which are cleared
 * whenever the client level object changes.
 */
package dev.eltalio.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.eltalio.BladeGeometry;
import dev.eltalio.BladeNetwork;
import dev.eltalio.Config;
import dev.eltalio.EltaLioMod;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid=EltaLioMod.ID,value=Dist.CLIENT)
public final class BladeClient {
    // Default key: G
    private static final KeyMapping KEY=new KeyMapping("key.eltalio.ability",InputConstants.Type.KEYSYM,71,"key.categories.eltalio");
    private static final Map<UUID,View> VIEWS=new HashMap<>();
    private static MultiBufferSource.BufferSource effects;
    private record Strike(BladeNetwork.Impact packet,long time){}private static final ArrayDeque<Strike>IMPACTS=new ArrayDeque<>();
    /**
     * down holds last tick's key state for edge detection. special marks a press that began as a
     * guard or close request, so its release sends nothing. level is compared by identity.
     */
    private static boolean down,special;private static Object level;

    public static void accept(BladeNetwork.Snapshot packet){
        var mc=Minecraft.m_91087_();if(mc.f_91073_==null)return;
        long now=mc.f_91073_.m_46467_();View old=VIEWS.get(packet.owner());View next=new View(packet,now);
        // Each blade starts from where the old view was drawing it at this moment, so an update
        // arriving mid-interpolation does not jump. Trails carry over by blade index.
        if(old!=null){for(var visual:old.packet.blades())next.previous.put(visual.index(),old.position(visual,now));next.trails.putAll(old.trails);}
        VIEWS.put(packet.owner(),next);
    }
    /**
     * Impacts beyond 64 blocks of the player (squared distance 4096) are dropped. At most 32 are
     * queued, and the oldest is evicted first.
     */
    public static void impact(BladeNetwork.Impact packet){Minecraft mc=Minecraft.m_91087_();if(mc.f_91073_==null||mc.f_91074_==null||mc.f_91074_.m_20182_().m_82557_(packet.position())>4096)return;while(IMPACTS.size()>=32)IMPACTS.removeFirst();IMPACTS.addLast(new Strike(packet,mc.f_91073_.m_46467_()));}

    @SubscribeEvent public static void tick(TickEvent.ClientTickEvent e){
        if(e.phase!=TickEvent.Phase.END)return;var mc=Minecraft.m_91087_();if(level!=mc.f_91073_){VIEWS.clear();IMPACTS.clear();level=mc.f_91073_;down=false;}
        boolean active=mc.f_91074_!=null&&mc.f_91080_==null&&mc.m_91302_()&&mc.f_91074_.m_21205_().m_150930_(EltaLioMod.BLADE.get())&&KEY.m_90857_();
        // On the press edge, this sends 3 when Screen.m_96637_ holds, otherwise 2 when m_6144_
        // holds, otherwise 0.
        if(active&&!down){special=mc.f_91074_.m_6144_()||Screen.m_96637_();BladeNetwork.send(Screen.m_96637_()?3:special?2:0);}
        // Releasing a plain press sends 1. It sends 3 instead if a screen opened or the window
        // check failed while the key was held.
        if(!active&&down&&!special)BladeNetwork.send(mc.f_91080_==null&&mc.m_91302_()?1:3);
        down=active;if(mc.f_91073_==null)return;long now=mc.f_91073_.m_46467_();IMPACTS.removeIf(strike->now-strike.time>12);VIEWS.entrySet().removeIf(entry->now-entry.getValue().time>30);
        for(View v:VIEWS.values())for(BladeNetwork.Visual blade:v.packet.blades()){ArrayDeque<Vec3>trail=v.trails.computeIfAbsent(blade.index(),index->new ArrayDeque<>(7));
            // Trails are kept only for states 2 and 3 outside low mode. A trail restarts after a
            // jump of more than 4 blocks (squared 16) and keeps at most 6 points.
            if(Config.LOW.get()||(blade.state()!=2&&blade.state()!=3)){trail.clear();continue;}Vec3 pos=v.position(blade,now);if(!trail.isEmpty()&&trail.getLast().m_82557_(pos)>16)trail.clear();trail.addLast(pos);while(trail.size()>6)trail.removeFirst();
            if(blade.state()==2&&now%3==0)mc.f_91073_.m_7106_(ParticleTypes.f_175830_,pos.f_82479_,pos.f_82480_,pos.f_82481_,0,0,0);}
    }

    @SubscribeEvent public static void render(RenderLevelStageEvent e){
        if(e.getStage()!=RenderLevelStageEvent.Stage.AFTER_ENTITIES)return;var mc=Minecraft.m_91087_();if(mc.f_91073_==null)return;
        if(effects==null)effects=MultiBufferSource.m_109898_(new BufferBuilder(32768));
        Vec3 camera=e.getCamera().m_90583_();PoseStack pose=e.getPoseStack();MultiBufferSource.BufferSource items=mc.m_91269_().m_110104_();double now=mc.f_91073_.m_46467_()+e.getPartialTick();
        // Skips views whose entity id no longer resolves, now belongs to another UUID, or lies
        // beyond 64 blocks of the camera.
        for(View view:VIEWS.values()){var packet=view.packet;var owner=mc.f_91073_.m_6815_(packet.entityId());if(owner==null||!owner.m_20148_().equals(packet.owner())||owner.m_20182_().m_82557_(camera)>4096)continue;
            // Low detail comes from the config, from more than four views, or from the owner being
            // beyond 32 blocks. charge is extrapolated from the snapshot: a packet charge of 4
            // seen 2.5 ticks later gives 6.5, which passes the threshold of 6 unless mode is 4.
            boolean first=owner==mc.f_91074_&&mc.f_91066_.m_92176_().m_90612_();boolean low=Config.LOW.get()||VIEWS.size()>4||owner.m_20182_().m_82557_(camera)>1024;double charge=packet.charge()>0?packet.charge()+now-view.time:0;boolean charging=packet.mode()!=4&&charge>=6;BladeGeometry.Basis basis=BladeGeometry.basis(packet.direction());
            if(charging)SwordArrayVfx.charge(owner,packet,now,charge,pose,items,effects,camera,low,first);
            // Hidden cases: states 0 and 1 while charging, every blade during the first 15 gather
            // ticks of mode 4, and first-person blades within 0.75 of the camera.
            for(var blade:packet.blades()){Vec3 pos=view.position(blade,now);if((charging&&(blade.state()==0||blade.state()==1))||(packet.mode()==4&&packet.gather()+Math.min(3,now-view.time)<15)||(first&&pos.m_82554_(camera)<.75))continue;
                if(!low)drawTrail(view.trails.get(blade.index()),pose,effects,camera,blade.state());
                Vec3 side=camera.m_82546_(pos),forward;
                // Moving blades and mode 4 point along their travel direction, tilted up by 0.32
                // and sideways by 0.2, with the side chosen by index parity. They also get a
                // 1.2-long streak behind them. All other blades point upward with a small sway
                // phased by index.
                if(blade.state()==2||packet.mode()==4){Vec3 dir=packet.mode()==4?packet.direction():blade.direction();forward=dir.m_82549_(basis.up().m_82490_(.32)).m_82549_(basis.side().m_82490_(blade.index()%2==0?.2:-.2)).m_82541_();
                    SwordArrayVfx.stroke(pos.m_82546_(dir.m_82490_(1.2)),pos,.045,0xE7B969,110,pose,effects,camera);}else forward=new Vec3(Math.sin(now*.035+blade.index())*.12,1,Math.cos(now*.035+blade.index())*.12).m_82541_();
                int light=LevelRenderer.m_109541_(mc.f_91073_, BlockPos.m_274446_(pos));
                SwordArrayVfx.sword(blade.index(),pos,forward,side,first&&blade.state()==0?.32:.46,pose,items,camera,light);
                if(!low&&blade.state()==0)SwordArrayVfx.spark(pos.m_82546_(forward.m_82490_(.27)),.025,0xE7B969,85,pose,effects,camera);
            }
            if(packet.mode()==2)SwordArrayVfx.guard(owner.m_20299_(e.getPartialTick()).m_82549_(packet.direction().m_82490_(1.8)).m_82520_(0,-.3,0),basis,now,pose,effects,camera);
            // Gather age advances at most 3 ticks past the snapshot. From age 15, the flight
            // effect is centred by subtracting the first state-1 blade's ring offset at angle
            // index times π/3, so index 0 shifts back one RING_RADIUS along side.
            if(packet.mode()==4){double age=packet.gather()+Math.min(3,now-view.time);if(age<15)SwordArrayVfx.gather(owner,packet.origin(),basis,age,now,pose,items,effects,camera,low,first);
                else{var lead=packet.blades().stream().filter(b->b.state()==1).findFirst();if(lead.isPresent()){double r=BladeGeometry.RING_RADIUS,a=lead.get().index()*Math.PI/3;SwordArrayVfx.flight(view.position(lead.get(),now).m_82546_(basis.side().m_82490_(Math.cos(a)*r)).m_82546_(basis.up().m_82490_(Math.sin(a)*r)),basis,age,now,pose,items,effects,camera,low);}}}
        }
        for(Strike strike:IMPACTS)SwordArrayVfx.impact(strike.packet,now-strike.time,pose,effects,camera,Config.LOW.get());effects.m_109911_();
    }
    /**
     * Segments run from oldest to newest, with width and alpha growing by position. In a 6-point
     * trail the newest segment has index 5, width 0.022 and alpha 91.
     */
    private static void drawTrail(ArrayDeque<Vec3>trail,PoseStack pose,MultiBufferSource buffers,Vec3 camera,int state){if(trail==null||trail.size()<2)return;Vec3 last=null;int index=0;for(Vec3 position:trail){if(last!=null)SwordArrayVfx.stroke(last,position,.012+.012*index/trail.size(),state==2?0x91DCCD:0x5ADCCD,(int)(110.0*index/trail.size()),pose,buffers,camera);last=position;index++;}}
    // Blade positions are interpolated over 3 ticks from the previous snapshot to the current one
    private static final class View{final BladeNetwork.Snapshot packet;final long time;final Map<Integer,Vec3>previous=new HashMap<>();final Map<Integer, ArrayDeque<Vec3>>trails=new HashMap<>();View(BladeNetwork.Snapshot packet,long time){this.packet=packet;this.time=time;}
        /**
         * The blend factor is clamped to 0..1. A blade with no previous position is drawn directly
         * at its snapshot position.
         */
        Vec3 position(BladeNetwork.Visual sword,double tick){return previous.getOrDefault(sword.index(),sword.position()).m_165921_(sword.position(),Math.max(0,Math.min(1,(tick-time)/3)));}}
    @Mod.EventBusSubscriber(modid=EltaLioMod.ID,value=Dist.CLIENT,bus=Mod.EventBusSubscriber.Bus.MOD)public static final class Registration{@SubscribeEvent public static void keys(RegisterKeyMappingsEvent e){e.register(KEY);}}
}
