/*
 * Runs the client's blade world rendering at the start of each renderLevel call, before the level
 * renderer's own work, and gives it the renderer's submit node storage as the collector to submit
 * into.
 */
package dev.eltalio.mixin;

import dev.eltalio.client.BladeClient;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.SubmitNodeStorage;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LevelRenderer.class)
public abstract class BladeWorldMixin {

    @Shadow @Final private SubmitNodeStorage submitNodeStorage;

    /**
     * With require = 1, Mixin fails loudly if this injection cannot be applied instead of silently
     * skipping it.
     */
    @Inject(method = "renderLevel", at = @At("HEAD"), require = 1)
    private void eltalio$render(CallbackInfo info) {
        // The cast through Object skips the compile-time type check; it succeeds at runtime only
        // if the storage object is a SubmitNodeCollector.
        BladeClient.renderWorld((SubmitNodeCollector) (Object) this.submitNodeStorage);
    }
}
