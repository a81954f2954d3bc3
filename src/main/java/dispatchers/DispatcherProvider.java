/*
 * Hands out the main, default and IO coroutine dispatchers as CoroutineContext values, resolving
 * each one only on its first request. A Kotlin lazy delegate caches each result, so every later
 * call on the same instance returns the same dispatcher object.
 */
package dispatchers;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;

public class DispatcherProvider {
   /**
    * The default mode of LazyKt.lazy is synchronized, so the first lookup runs at most once even
    * under concurrent calls; the main dispatcher lookup is also deferred until getMain is first
    * used.
    */
   private final Lazy mainDispatcher = LazyKt.lazy(DispatcherProvider::provideMain);
   private final Lazy defaultDispatcher = LazyKt.lazy(DispatcherProvider::provideDefault);
   private final Lazy ioDispatcher = LazyKt.lazy(DispatcherProvider::provideIo);

   private static final CoroutineDispatcher provideDefault() {
      return Dispatchers.getDefault();
   }

   private static final CoroutineDispatcher provideIo() {
      return Dispatchers.getIO();
   }

   private static final MainCoroutineDispatcher provideMain() {
      return Dispatchers.getMain();
   }

   /**
    * The cast is needed because the raw Lazy returns Object; CoroutineDispatcher implements
    * CoroutineContext, so it succeeds.
    */
   public CoroutineContext getDefault() {
      return (CoroutineContext)this.defaultDispatcher.getValue();
   }

   public CoroutineContext getIo() {
      return (CoroutineContext)this.ioDispatcher.getValue();
   }

   public CoroutineContext getMain() {
      return (CoroutineContext)this.mainDispatcher.getValue();
   }
}
