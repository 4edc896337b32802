// Stand-in for Bukkit's Command (not Paper's code).
package org.bukkit.command;

public class Command {
}
