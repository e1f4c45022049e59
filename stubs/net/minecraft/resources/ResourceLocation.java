// Stand-in for the game's ResourceLocation (Minecraft is not served here): namespace:path.
package net.minecraft.resources;

public record ResourceLocation(String namespace, String path) {
    @Override public String toString() { return namespace + ":" + path; }
}
