// Stand-in for Bukkit's CommandSender (not Paper's code): prints what it is sent as plain text with who got it,
// a clickable part followed by the command it runs, and keeps it for the tests.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;

import org.bukkit.Bukkit;

public class CommandSender {
    private final String name;
    private final List<String> received = new ArrayList<>();
    private boolean op;

    public CommandSender(String name, boolean op) {
        this.name = name;
        this.op = op;
    }

    public String getName() { return name; }
    public void setOp(boolean op) { this.op = op; }
    public List<String> getReceived() { return received; }

    public void sendMessage(Component message) {
        receive(render(message));
    }

    protected void receive(String text) {
        received.add(text);
        System.out.println("[" + name + "] " + text);
    }

    protected static String render(Component component) {
        StringBuilder text = new StringBuilder(component instanceof TextComponent t ? t.content() : "");
        component.children().forEach(child -> text.append(render(child)));
        return component.clickEvent() == null ? text.toString() : text + " <click: " + component.clickEvent().value() + ">";
    }

    public boolean hasPermission(String permission) {
        // Only the permission's default decides; Bukkit also honors granted permission
        // attachments.
        return switch (Bukkit.getServer().permissionDefault(permission)) {
            case "true" -> true;
            case "false" -> false;
            case "not op" -> !op;
            default -> op;
        };
    }
}
