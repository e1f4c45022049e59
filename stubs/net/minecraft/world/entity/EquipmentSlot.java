// Stand-in for the game's EquipmentSlot (Minecraft is not served here).
package net.minecraft.world.entity;

public enum EquipmentSlot { MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD }
