/*
 * Checks that Pilha.add returns the value passed two calls before, and 0 while fewer than two
 * values have gone in.
 */
package br.com.dalvelio.realbass;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PilhaTest {

	/** Sounds keeps two live streams a channel: add hands back the stream id added two calls earlier. */
	@Test
	public void addReturnsTheValueAddedTwoCallsEarlier() {
		Pilha pilha = new Pilha();
		assertEquals(0, pilha.add(5));
		assertEquals(0, pilha.add(7));
		assertEquals(5, pilha.add(9));
		assertEquals(7, pilha.add(11));
	}
}
