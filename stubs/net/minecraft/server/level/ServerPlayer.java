package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/**
 * Stand-in for Minecraft's server-side player: a game mode and the chat messages it was sent,
 * kept and printed.
 */
public class ServerPlayer extends Player {
    private final boolean creative;
    private final List<String> messages = new ArrayList<>();

    public ServerPlayer(boolean creative) {
        this.creative = creative;
    }

    public boolean isCreative() {
        return creative;
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        messages.add(message.getString());
        System.out.println("[chat] " + message.getString());
    }

    public List<String> messages() {
        return messages;
    }
}
