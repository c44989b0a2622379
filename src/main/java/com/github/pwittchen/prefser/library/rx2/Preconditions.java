/*
 * Supplies a null check that throws NullPointerException carrying the caller's message.
 */
package com.github.pwittchen.prefser.library.rx2;

class Preconditions {

  protected static Preconditions create() {
    return new Preconditions();
  }

  private Preconditions() {
  }

  static void checkNotNull(Object objectToCheck, String errorMessage) {
    if (objectToCheck == null) {
      throw new NullPointerException(errorMessage);
    }
  }
}
