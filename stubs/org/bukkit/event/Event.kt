// Stand-in for the Bukkit API: listeners and their handler methods.
package org.bukkit.event

interface Listener

annotation class EventHandler
