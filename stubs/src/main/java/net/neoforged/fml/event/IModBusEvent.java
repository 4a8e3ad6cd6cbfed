/* Stand-in for NeoForge's IModBusEvent (not the real host). */
package net.neoforged.fml.event;

public interface IModBusEvent { }
