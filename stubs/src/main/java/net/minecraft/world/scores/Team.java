/* Stand-in for Minecraft's Team (not the real host). */
package net.minecraft.world.scores;

import net.minecraft.*;

public class Team {
    private final String name;
    private ChatFormatting color = ChatFormatting.RESET;

    public Team(String name) { this.name = name; }
    public String getName() { return name; }
    public ChatFormatting getColor() { return color; }
    public void setColor(ChatFormatting color) { this.color = color; }
    public boolean isAlliedTo(Team other) { return other == this; }
}
