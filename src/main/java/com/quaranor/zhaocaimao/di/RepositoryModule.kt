/*
 * Builds sixteen Koin bean definitions, one per repository type, and declares each into the Module
 * passed to invoke. Every block repeats the same steps: it wraps the type's factory object in a
 * BeanDefinition with a null qualifier, marks it Kind.Single, then declares it with Options(false,
 * false). Because the qualifier is null, the lookup key is the class alone, which is exactly what
 * the ViewModel definitions in this package request when they call scope.get with a null qualifier
 * and null parameters. All sixteen repositories are therefore singletons created on first use and
 * shared by every consumer.
 */
package com.quaranor.zhaocaimao.di

import com.quaranor.zhaocaimao.ui.business.BusinessRepository
import com.quaranor.zhaocaimao.ui.city.CitySelectRepository
import com.quaranor.zhaocaimao.ui.detailsList.DetailsListRepository
import com.quaranor.zhaocaimao.ui.enterprise.EnterpriseRepository
import com.quaranor.zhaocaimao.ui.enterprise.authentication.AuthenticationRepository
import com.quaranor.zhaocaimao.ui.feedback.FeedbackRepository
import com.quaranor.zhaocaimao.ui.home.HomeRepository
import com.quaranor.zhaocaimao.ui.home.UpdateRepository
import com.quaranor.zhaocaimao.ui.message.MessageListRepository
import com.quaranor.zhaocaimao.ui.pay.PayRepository
import com.quaranor.zhaocaimao.ui.personal.PersonalRepository
import com.quaranor.zhaocaimao.ui.publish.publish.PublishRepository
import com.quaranor.zhaocaimao.ui.purchasedservices.PurchasedServicesRepository
import com.quaranor.zhaocaimao.ui.search.SearchRepository
import com.quaranor.zhaocaimao.ui.serverlist.ServerListRepository
import com.quaranor.zhaocaimao.ui.servicesdetails.ServicesDetailsRepository

import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.DefinitionFactory
import org.koin.core.definition.Kind
import org.koin.core.definition.Options
import org.koin.core.module.Module

// Registers every repository as a singleton definition.
internal object RepositoryModule : Function1<Module, Unit> {
  /**
   * Each block is self-contained, because its numbered locals only name one repository's factory
   * object, kind and definition. Adding a repository means copying a block with a fresh suffix and
   * its own factory object.
   */
  override fun invoke(module: Module) {
    val def = PersonalRepositoryFactory
    val factory = DefinitionFactory
    val qualifier = null
    // Kind.Single makes Koin build the repository once, on first resolution, and hand the same
    // instance to every later get.
    val kind = Kind.Single
    // The first argument is the qualifier and the third is the primary type that Koin keys lookups
    // on, so with a null qualifier a later get(PersonalRepository::class, null, null) matches this
    // definition. The second null leaves the bean outside any named scope.
    val definition = BeanDefinition<PersonalRepository>(qualifier, null, PersonalRepository::class)
    // The factory object is what Koin calls to construct the instance, so it must be assigned
    // before anything resolves this type.
    definition.definition = def
    definition.kind = kind
    // Options(false, false) turns off both eager creation at start and overriding. Declaring a
    // second definition for PersonalRepository with a null qualifier is then reported as a
    // conflict instead of silently replacing this one.
    module.declareDefinition(definition, Options(false, false))
    val def1 = FeedbackRepositoryFactory
    val factory1 = DefinitionFactory
    val qualifier1 = null
    val kind1 = Kind.Single
    val definition1 = BeanDefinition<FeedbackRepository>(qualifier1, null, FeedbackRepository::class)
    definition1.definition = def1
    definition1.kind = kind1
    module.declareDefinition(definition1, Options(false, false))
    val def2 = HomeRepositoryFactory
    val factory2 = DefinitionFactory
    val qualifier2 = null
    val kind2 = Kind.Single
    val definition2 = BeanDefinition<HomeRepository>(qualifier2, null, HomeRepository::class)
    definition2.definition = def2
    definition2.kind = kind2
    module.declareDefinition(definition2, Options(false, false))
    val def3 = PayRepositoryFactory
    val factory3 = DefinitionFactory
    val qualifier3 = null
    val kind3 = Kind.Single
    val definition3 = BeanDefinition<PayRepository>(qualifier3, null, PayRepository::class)
    definition3.definition = def3
    definition3.kind = kind3
    module.declareDefinition(definition3, Options(false, false))
    // BusinessItemViewModelDefinition resolves this definition, so every BusinessItemViewModel
    // receives the same BusinessRepository instance.
    val def4 = BusinessRepositoryFactory
    val factory4 = DefinitionFactory
    val qualifier4 = null
    val kind4 = Kind.Single
    val definition4 = BeanDefinition<BusinessRepository>(qualifier4, null, BusinessRepository::class)
    definition4.definition = def4
    definition4.kind = kind4
    module.declareDefinition(definition4, Options(false, false))
    val def5 = UpdateRepositoryFactory
    val factory5 = DefinitionFactory
    val qualifier5 = null
    val kind5 = Kind.Single
    val definition5 = BeanDefinition<UpdateRepository>(qualifier5, null, UpdateRepository::class)
    definition5.definition = def5
    definition5.kind = kind5
    module.declareDefinition(definition5, Options(false, false))
    // SearchViewModelDefinition draws its repository from this singleton.
    val def6 = SearchRepositoryFactory
    val factory6 = DefinitionFactory
    val qualifier6 = null
    val kind6 = Kind.Single
    val definition6 = BeanDefinition<SearchRepository>(qualifier6, null, SearchRepository::class)
    definition6.definition = def6
    definition6.kind = kind6
    module.declareDefinition(definition6, Options(false, false))
    // Shared by every CitySelectViewModel built through CitySelectViewModelDefinition.
    val def7 = CitySelectRepositoryFactory
    val factory7 = DefinitionFactory
    val qualifier7 = null
    val kind7 = Kind.Single
    val definition7 = BeanDefinition<CitySelectRepository>(qualifier7, null, CitySelectRepository::class)
    definition7.definition = def7
    definition7.kind = kind7
    module.declareDefinition(definition7, Options(false, false))
    // ServerListViewModelDefinition resolves this one by type with a null qualifier.
    val def8 = ServerListRepositoryFactory
    val factory8 = DefinitionFactory
    val qualifier8 = null
    val kind8 = Kind.Single
    val definition8 = BeanDefinition<ServerListRepository>(qualifier8, null, ServerListRepository::class)
    definition8.definition = def8
    definition8.kind = kind8
    module.declareDefinition(definition8, Options(false, false))
    // Source of the PublishRepository passed to each PublishViewModel.
    val def9 = PublishRepositoryFactory
    val factory9 = DefinitionFactory
    val qualifier9 = null
    val kind9 = Kind.Single
    val definition9 = BeanDefinition<PublishRepository>(qualifier9, null, PublishRepository::class)
    definition9.definition = def9
    definition9.kind = kind9
    module.declareDefinition(definition9, Options(false, false))
    // MessageListViewModelDefinition depends on this declaration, and removing it makes that
    // lookup fail.
    val def10 = MessageListRepositoryFactory
    val factory10 = DefinitionFactory
    val qualifier10 = null
    val kind10 = Kind.Single
    val definition10 = BeanDefinition<MessageListRepository>(qualifier10, null, MessageListRepository::class)
    definition10.definition = def10
    definition10.kind = kind10
    module.declareDefinition(definition10, Options(false, false))
    // Backs PurchasedServicesViewModelDefinition, so all purchased-services view models share one
    // repository.
    val def11 = PurchasedServicesRepositoryFactory
    val factory11 = DefinitionFactory
    val qualifier11 = null
    val kind11 = Kind.Single
    val definition11 = BeanDefinition<PurchasedServicesRepository>(qualifier11, null, PurchasedServicesRepository::class)
    definition11.definition = def11
    definition11.kind = kind11
    module.declareDefinition(definition11, Options(false, false))
    val def12 = DetailsListRepositoryFactory
    val factory12 = DefinitionFactory
    val qualifier12 = null
    val kind12 = Kind.Single
    val definition12 = BeanDefinition<DetailsListRepository>(qualifier12, null, DetailsListRepository::class)
    definition12.definition = def12
    definition12.kind = kind12
    module.declareDefinition(definition12, Options(false, false))
    val def13 = AuthenticationRepositoryFactory
    val factory13 = DefinitionFactory
    val qualifier13 = null
    val kind13 = Kind.Single
    val definition13 = BeanDefinition<AuthenticationRepository>(qualifier13, null, AuthenticationRepository::class)
    definition13.definition = def13
    definition13.kind = kind13
    module.declareDefinition(definition13, Options(false, false))
    val def14 = ServicesDetailsRepositoryFactory
    val factory14 = DefinitionFactory
    val qualifier14 = null
    val kind14 = Kind.Single
    val definition14 = BeanDefinition<ServicesDetailsRepository>(qualifier14, null, ServicesDetailsRepository::class)
    definition14.definition = def14
    definition14.kind = kind14
    module.declareDefinition(definition14, Options(false, false))
    // Last of the sixteen declarations; the same Options keep EnterpriseRepository lazy and
    // non-overridable.
    val def15 = EnterpriseRepositoryFactory
    val factory15 = DefinitionFactory
    val qualifier15 = null
    val kind15 = Kind.Single
    val definition15 = BeanDefinition<EnterpriseRepository>(qualifier15, null, EnterpriseRepository::class)
    definition15.definition = def15
    definition15.kind = kind15
    module.declareDefinition(definition15, Options(false, false))
  }
}
