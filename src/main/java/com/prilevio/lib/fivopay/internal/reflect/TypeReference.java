package com.prilevio.lib.fivopay.internal.reflect;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * @param <T>
 *          The referenced type stored in this TypeReference.
 */
public class TypeReference<T> {
  public final Type type;
  public final Class<? super T> rawType;

  final int           hash;

  /**
   * Subclass-only constructor: the type argument is read from the anonymous subclass's generic
   * superclass, so callers write new TypeReference<List<String>>() {} with the trailing braces.
   */
  protected TypeReference() {
    Type superclass = getClass().getGenericSuperclass();
    // A raw subclass without a type argument has a plain Class as its superclass, which carries no
    // argument to read, so construction fails here.
    if (superclass instanceof Class) {
      throw new RuntimeException("Missing type parameter.");
    }
    // Only the first type argument is used; the hash is cached from the canonical form so equal
    // types give equal hashes.
    type = $Gson$Types.canonicalize(((ParameterizedType) superclass).getActualTypeArguments()[0]);
    rawType = (Class<? super T>) $Gson$Types.getRawType(type);
    hash = type.hashCode();
  }

  @SuppressWarnings("unchecked")
  private TypeReference(Type type) {
    // Used by the static get methods.
    this.type = $Gson$Types.canonicalize(type);
    rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
    hash = this.type.hashCode();
  }

  @Override
  public final int hashCode() {
    return this.hash;
  }

  @Override
  public final boolean equals(Object o) {
    // Equality compares only the canonical types, so references built through a subclass and
    // through get are equal when their types match.
    return (o instanceof TypeReference<?>) && $Gson$Types.equals(this.type, ((TypeReference<?>) o).type);
  }

  @Override
  public final String toString() {
    return $Gson$Types.typeToString(this.type);
  }

  /**
   * Returns an instance of {@code TypeReference} for the specified {@code typeSource}.
   */
  public static TypeReference<?> get(Type typeSource) {
    return new TypeReference<Object>(typeSource);
  }

  /**
   * Gets an instance of {@code TypeReference} for class {@code clazz}.
   */
  public static <T> TypeReference<T> get(Class<T> clazz) {
    return new TypeReference<T>(clazz);
  }
}
