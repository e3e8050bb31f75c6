/*
 * Builder contract that yields a partial Message and supports cloning.
 */
package unnamed;

public interface MessageBuilder extends MessageOrBuilder, Cloneable {
    Message buildPartial();
}
