/*
 * A PacketOutput adding nothing of its own.
 */
package ObveNor;

class PacketBuffer extends PacketOutput {
}
