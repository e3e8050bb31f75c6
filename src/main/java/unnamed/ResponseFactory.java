/*
 * Single-method contract that builds a response value from a request.
 */
package unnamed;

public interface ResponseFactory {
   ResponseValue create(ResponseRequest request);
}
