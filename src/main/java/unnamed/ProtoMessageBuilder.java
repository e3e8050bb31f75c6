/*
 * clone hands back cloneBuilder's result, so copying goes through the base builder rather than
 * Object.clone. getDefaultInstanceForType does nothing but return defaultInstance.
 */
package unnamed;

/**
 * A builder whose default instance is the shaded protobuf message passed in.
 */
public final class ProtoMessageBuilder extends ProtoBuilderBase implements ProtoMessageView {
   @Override
   public final Object clone() {
      // Delegates to cloneBuilder from the base builder.
      return cloneBuilder();
   }

   @Override
   public final com.google.crypto.tink.shaded.protobuf.d getDefaultInstanceForType() {
      return defaultInstance;
   }

   public ProtoMessageBuilder(com.google.crypto.tink.shaded.protobuf.d defaultInstance) {
      super(defaultInstance);
   }
}
