/*
 * Named request that wraps a source request in a one-element items list and serves as its own
 * handle. source.getClass() throws at once on a null source.
 */
package unnamed;

import java.util.List;

public final class ContentRequest extends BaseRequest {

  public Listener callback;
  public final Request source;
  public final List items;

  public ContentRequest(String name, Request source) {
    super(name);
    source.getClass();
    this.items = ListHelper.listOf(source);
    this.source = source;
  }

  @Override
  public final RequestHandle getHandle() {
    return this;
  }
}
