/*
 * An empty HandlerRegistry subclass; it inherits everything and overrides nothing.
 */
package app.pageprovider

import registry.HandlerRegistry

class EmptyPageProvider: HandlerRegistry() {
}
