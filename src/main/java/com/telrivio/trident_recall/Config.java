/*
 * Builds a Forge config spec with one "General" section holding the recall delay, the input buffer
 * window and a debug toggle, and exposes each value and the finished SPEC as static fields.
 * Everything is set in the static initializer, so SPEC is ready as soon as the class loads.
 */
package com.telrivio.trident_recall;

import net.minecraftforge.common.ForgeConfigSpec;

public class Config
{
    public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.DoubleValue RECALL_DELAY;
    public static final ForgeConfigSpec.DoubleValue BUFFER_DELAY;
    public static final ForgeConfigSpec.BooleanValue DEBUG_DISTANCE;

    static
    {
        BUILDER.push("General");

        RECALL_DELAY = BUILDER
                .comment("Delay in seconds before a loyal weapon can be recalled after being spawned.")
                .defineInRange("recallDelay", 1.0, 0.0, 3600.0);

        BUFFER_DELAY = BUILDER
                .comment("Input buffer window in seconds. If player right clicks within this time before the delay ends, it queues the recall.")
                .defineInRange("bufferDelay", 0.2, 0.0, 10.0);

        DEBUG_DISTANCE = BUILDER
                .comment("Toggle debug actionbar message showing the distance to recalled entities.")
                .define("debugDistance", false);

        BUILDER.pop();

        // The spec is built only after pop closes the section, so all three values end up inside
        // "General".
        SPEC = BUILDER.build();
    }
}
