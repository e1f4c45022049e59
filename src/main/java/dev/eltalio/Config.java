/*
 * Declares the mod's tunable values as two Forge config specs. A server spec holds counts,
 * timings, ranges, damage, costs and the two damage-permission flags. A separate client spec holds
 * only the low-effects flag.
 */
package dev.eltalio;

import net.minecraftforge.common.ForgeConfigSpec;

public final class Config {
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec CLIENT_SPEC;
    public static final ForgeConfigSpec.IntValue COUNT,INTERVAL,CHARGE,MAX_CHARGE,FINAL_CD,GUARD_CD,SHOT_COST,FINAL_COST;
    public static final ForgeConfigSpec.DoubleValue MELEE,DAMAGE,FINAL_DAMAGE,SPEED,RANGE,FINAL_RANGE;
    public static final ForgeConfigSpec.BooleanValue PVP,FRIENDLY,LOW;
    static {
        // Each defineInRange takes a key, a default, a minimum and a maximum. The charge ceiling's
        // minimum of 40 equals the charge threshold's default.
        ForgeConfigSpec.Builder b=new ForgeConfigSpec.Builder();
        COUNT=b.defineInRange("最大刃片数",6,1,6);MELEE=b.defineInRange("普通近战伤害",7D,1,100);
        DAMAGE=b.defineInRange("逐刃伤害",6D,0,100);FINAL_DAMAGE=b.defineInRange("终式伤害",12D,0,200);
        SPEED=b.defineInRange("逐刃速度",.8D,.1,2);RANGE=b.defineInRange("逐刃射程",18D,2,64);
        FINAL_RANGE=b.defineInRange("终式射程",24D,2,64);INTERVAL=b.defineInRange("发射间隔",6,1,200);
        CHARGE=b.defineInRange("终式蓄力门槛",40,10,200);MAX_CHARGE=b.defineInRange("最大蓄力时间",80,40,400);
        FINAL_CD=b.defineInRange("终式冷却",240,1,2400);GUARD_CD=b.defineInRange("防御冷却",200,60,2400);
        SHOT_COST=b.defineInRange("逐刃荧石粉消耗",1,0,64);FINAL_COST=b.defineInRange("终式荧石粉消耗",3,0,64);
        PVP=b.define("允许玩家对战",false);FRIENDLY=b.define("允许友军伤害",false);SPEC=b.build();
        // The client value gets its own builder so that it lands in CLIENT_SPEC, which EltaLioMod
        // registers as a client config.
        ForgeConfigSpec.Builder c=new ForgeConfigSpec.Builder();LOW=c.define("低特效模式",false);CLIENT_SPEC=c.build();}
    private Config(){}
}
