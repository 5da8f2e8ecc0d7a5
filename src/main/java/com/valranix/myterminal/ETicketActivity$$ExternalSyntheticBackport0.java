/*
 * Empty final class that declares no fields, methods or constructors.
 */
package com.valranix.myterminal;

public final class ETicketActivity$$ExternalSyntheticBackport0 {}
