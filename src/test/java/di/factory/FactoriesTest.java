/*
 * Tests the factories in di.factory. Each create(...) takes Providers, and its get() must build an
 * object whose fields are the very instances those providers returned, checked with assertSame.
 * Outputs are chained: the ContextService feeds Generator, and the Updater feeds Resolver. The
 * getInstance() factories must each be one shared factory that still builds a new object on every
 * get(). ViewIdRegistry must give a stable, positive, distinct id per key and -1 for null.
 */
package di.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import core.TaskSource;
import core.UpdateOptions;
import core.UpdateSource;
import core.UpdateTarget;

import dagger.internal.Factory;

import events.EventSource;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;

import javax.inject.Provider;

import loading.Loader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import service.ServiceCallbacks;
import service.ServiceOptions;

import updates.UpdateCallback;

import util.Maps;

@RunWith(RobolectricTestRunner.class)
public class FactoriesTest {
    /**
     * A raw Provider that returns the same value on every get(); the raw type lets one helper
     * serve every factory parameter type.
     */
    private static Provider of(Object value) {
        return () -> value;
    }

    @Test
    public void eachFactoryBuildsItsClassFromWhatItsProvidersGive() {
        Context context = RuntimeEnvironment.getApplication();
        // Empty anonymous subclasses give distinct objects whose identity is all the assertions
        // check.
        ServiceOptions options = new ServiceOptions() { };
        Session session = new Session();
        ServiceCallbacks callbacks = new ServiceCallbacks() { };
        // This service is kept and fed to GeneratorFactory further down.
        ContextService service = ContextServiceFactory.create(of(context), of(options), of(session), of(callbacks)).get();
        assertSame(context, service.context);
        assertSame(options, service.options);
        assertSame(session, service.session);
        assertSame(callbacks, service.callbacks);

        ViewIdRegistry registry = new ViewIdRegistry();
        ContextStore store = ContextStoreFactory.create(of(context), of(registry)).get();
        assertSame(context, store.context);
        assertSame(registry, store.registry);

        EventSource events = new EventSource() { };
        assertSame(events, EventProviderFactory.create(of(events)).get().eventSource);

        TaskSource tasks = new TaskSource() { };
        // Only identity is checked, so the shared common pool is neither used nor shut down.
        ExecutorService executor = ForkJoinPool.commonPool();
        ExecutorTask task = ExecutorTaskFactory.create(of(tasks), of(executor)).get();
        assertSame(tasks, task.taskSource);
        assertSame(executor, task.executor);

        // The flag field must carry the provided Boolean.TRUE.
        assertTrue(FlagProviderFactory.create(of(Boolean.TRUE)).get().flag);

        GeneratorConfig config = new GeneratorConfig();
        // Generator receives the ContextService built above, so this also checks one factory's
        // output feeding another.
        Generator generator = GeneratorFactory.create(of(service), of(config)).get();
        assertSame(service, generator.contextService);
        assertSame(config, generator.config);

        // A raw Map from Maps.newMap; only the reference is compared.
        Map map = Maps.newMap();
        Loader loader = new Loader() { };
        MapHolder holder = MapHolderFactory.create(of(map), of(loader)).get();
        assertSame(map, holder.map);
        assertSame(loader, holder.loader);

        UpdateSource source = new UpdateSource() { };
        UpdateTarget target = new UpdateTarget() { };
        UpdateOptions updateOptions = new UpdateOptions() { };
        UpdateCallback callback = new UpdateCallback() { };
        Updater updater = UpdaterFactory.create(of(source), of(target), of(updateOptions), of(callback)).get();
        assertSame(source, updater.source);
        assertSame(target, updater.target);
        assertSame(updateOptions, updater.options);
        assertSame(callback, updater.callback);

        ResolverSupport support = new ResolverSupport();
        // The Updater built just above is passed in, and the Resolver must hold that same
        // instance.
        Resolver resolver = ResolverFactory.create(of(support), of(updater)).get();
        assertSame(support, resolver.support);
        assertSame(updater, resolver.updater);
    }

    @Test
    public void singletonFactoriesMakeANewInstanceOnEachGet() {
        Factory[][] pairs = {
                {BasicComponentFactory.getInstance(), BasicComponentFactory.getInstance()},
                {DefaultComponentFactory.getInstance(), DefaultComponentFactory.getInstance()},
                {ResolverSupportFactory.getInstance(), ResolverSupportFactory.getInstance()},
                {SessionFactory.getInstance(), SessionFactory.getInstance()},
                {ViewIdRegistryFactory.getInstance(), ViewIdRegistryFactory.getInstance()}};
        for (Factory[] pair : pairs) {
            // Two getInstance() calls must return the same factory object.
            assertSame(pair[0], pair[1]);
            Object first = pair[0].get();
            assertNotNull(first);
            // Two get() calls on that shared factory must return different objects, so the
            // factories build new objects rather than caching them.
            assertNotSame(first, pair[0].get());
        }
    }

    @Test
    public void registryGivesOneGeneratedIdPerKey() {
        ViewIdRegistry registry = ViewIdRegistryFactory.getInstance().get();
        // Ids are generated per key on request; the key name is not looked up among layout ids.
        int power = registry.getViewId("power");
        int mute = registry.getViewId("mute");
        assertTrue(power > 0);
        assertNotEquals(power, mute);
        // Asking again for "power" must return its first id rather than a new one.
        assertEquals(power, registry.getViewId("power"));
        // A null key gives -1 instead of an id.
        assertEquals(-1, registry.getViewId(null));
    }
}
