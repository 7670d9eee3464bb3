/*
 * Defines only public static final String constants with literal initializers and no methods, no
 * instance state and no required call order. Each one is a compile-time constant, so javac copies
 * the value into every class that reads it, and a changed value reaches a caller only after that
 * caller is recompiled. Comment markers group the constants into event names, button and section
 * labels, tracking categories, actions, labels, keys and values, and path-like screen names under
 * /mobile/. A last group holds conversion-tracking names written as capitalised phrases. Two
 * values contain %d or %s placeholders and must go through String.format before use.
 */
package com.jaldevel.android.helper;

/**
 * Every member is static, so code reads a constant by class name and never needs an instance. The
 * first group uses upper-case constant names and later groups use lower-case ones. Several
 * constants hold the same string, and equal strings cannot be told apart once sent. Code should
 * therefore refer to a constant by name, not by its text.
 */
public class EVENTS {

    // Main
    public static final String LOGIN = "logar";
    /**
     * Values in this Main block are lower-case snake_case. Most VIEW_ values start with ver_ and
     * most CLICK_ values start with clicar_, but the constant's prefix does not fix the value's
     * prefix. For example, VIEW_CONTENT holds view_content and CLICK_HEALTHY_SUBSTITUTE holds
     * substituir_alimento, so check the value itself when matching events.
     */
    public static final String REGISTER = "cadastrar";
    public static final String WATCH_MEETING = "assistir_reuniao";
    public static final String REMIND_MEETING = "lembrar_reuniao";
    /**
     * This constant and the next form a pair whose values differ only in the leading ver_ versus
     * clicar_. The button pairs further down use the same see/click split, such as
     * VIEW_DIARY_BUTTON with CLICK_DIARY_BUTTON, and VIEW_CHAT_BUTTON with CLICK_CHAT_BUTTON.
     */
    public static final String SEE_SAVE_MEAL_SORRY = "ver_tla_limite_salvar_ref";
    public static final String CLICK_SAVE_MEAL_SORRY = "clicar_tla_limite_salvar_ref";
    public static final String CLICK_HEALTHY_SUBSTITUTE = "substituir_alimento";
    public static final String CLICK_DISLIKE_ITEM = "marcar_gosto_alim";
    public static final String CLICK_STAR_MEETING = "clicar_add_reuniao_favoritos";
    public static final String CLICK_UNSTAR_MEETING = "clicar_remover_reuniao_favoritos";
    public static final String CLICK_WATCH_MEETING = "clicar_assistir_reuniao";
    /**
     * This value and the next differ only by the final s, so they are two separate event names. A
     * receiver comparing strings counts them apart, and swapping one constant for the other moves
     * events from one count to the other.
     */
    public static final String CLICK_MEET_SPECIALISTS = "conheca_nossos_especialista";
    public static final String CLICK_MEET_OUR_SPECIALISTS = "conheca_nossos_especialistas";
    public static final String CLICK_INSERT_ABOUT = "inserir_bio";
    public static final String CLICK_INSERT_GOAL = "inserir_objetivo";
    public static final String CLICK_EDIT_USERNAME = "editar_nickname";
    /**
     * CLICK_ADD_MEAL holds clicar_add_alimento, the same string as track_key_click_add_food near
     * the end of the Track group, so events built from either are identical. CLICK_ADD_FOOD
     * differs from it only by the _busca suffix.
     */
    public static final String CLICK_ADD_MEAL = "clicar_add_alimento";
    public static final String CLICK_ADD_FOOD = "clicar_add_alimento_busca";
    public static final String CLICK_SEARCH_FOOD_BUTTON = "clicar_buscar_alimento";
    public static final String CLICK_SAVE_MEAL = "clicar_salvar_refeicao";
    public static final String CLICK_ICON_SAVE_MEAL = "clicar_icone_salvar_refeicao";
    public static final String CLICK_COMMIT_MEAL = "clicar_finalizar_refeicao";
    public static final String CLICK_CREATE_FOOD = "clicar_criar_alimento";
    /**
     * CLICK_ADD_SUGGESTION holds add_cardapio, which carries no clicar_ prefix even though the
     * constant name starts with CLICK_.
     */
    public static final String CLICK_ADD_SUGGESTION = "add_cardapio";
    /**
     * IN_APP_PURCHASE, like VIEW_CONTENT below, uses English words in its value, unlike the
     * pattern of the surrounding entries. Code that expects every value in this block to start
     * with ver_ or clicar_ would not match these two.
     */
    public static final String IN_APP_PURCHASE = "in_app_purchase";
    public static final String CLICK_PAY_BY_CREDIT_CARD = "clicar_pag_com_cartao";
    public static final String CLICK_PAY_INAPP = "clicar_pag_com_inapp";
    public static final String BACK_COMMENT_POST = "voltar_comentar_post";
    public static final String COMMENT_POST = "comentar_post";
    public static final String SEND_COMMENT = "enviar_comentario";
    public static final String CLICK_PROFILE = "clicar_ver_perfil";
    public static final String CLICK_FOLLOW = "clicar_seguir";
    public static final String CLICK_UNFOLLOW = "clicar_nao_seguir";
    public static final String CLICK_FOLLOWING = "clicar_ver_quem_sigo";
    public static final String CLICK_FOLLOWERS = "clicar_ver_seguidores";
    public static final String CLICK_WRITE_POST = "clicar_escrever_post";
    public static final String CLICK_PUBLISH_POST = "clicar_publicar_post";
    public static final String CLICK_LIKE_POST = "clicar_curtir_post";
    public static final String CLICK_EDIT_POST = "clicar_editar_post";
    public static final String CLICK_DELETE_POST = "clicar_excluir_post";
    public static final String CLICK_DELETE_COMMENT = "clicar_excluir_comment";
    public static final String CLICK_CANCEL_PUBLISHING_POST = "clicar_cancelar_post";
    public static final String CLICK_REPORT_ABUSE = "clicar_denunciar_post";
    public static final String CLICK_SHARE = "clicar_compartilhar";
    public static final String CLICK_CLOSE_SHARE = "clicar_fechar_compartilhar";
    public static final String CLICK_POPUP_WEIGHT_UPDATE = "clicar_popup_atualizar_peso";
    public static final String CLICK_ADD_WORKOUT = "clicar_add_exercicio";
    public static final String CLICK_ADD_WATER = "clicar_add_agua";
    public static final String CLICK_DIARY_BUTTON = "clicar_btn_diario";
    public static final String CLICK_SUGGESTIONS_BUTTON = "clicar_ver_cardapio";
    public static final String CLICK_COMMUNITY_BUTTON = "clicar_btn_comunidade";
    public static final String CLICK_CHAT_BUTTON = "clicar_btn_chat";
    public static final String CLICK_FREETRIAL_CARD = "clicar_freetrial_card";
    public static final String CLICK_FACES_BUTTON = "clicar_btn_carinhas";
    public static final String CLICK_MEETINGS_BUTTON = "clicar_btn_reunioes";
    public static final String CLICK_MEETING_CARD = "clicar_card_reuniao";
    public static final String CLICK_MEETING_LOCKED = "clicar_cadeado_reuniao";
    public static final String CLICK_FITNESS_BUTTON = "clicar_btn_fitness";
    public static final String CLICK_SUBSCRIBE_BUTTON = "clicar_btn_assine";
    /**
     * AB_TEST holds teste_ab, which has no ver_ or clicar_ prefix, so it does not fall under
     * either the view or the click pattern of this block.
     */
    public static final String AB_TEST = "teste_ab";
    public static final String CLICK_SHOW_ACTIONS_FOR_SUGGESTED_ITEM = "clicar_alterar_cardapio";
    public static final String VIEW_DIARY_BUTTON = "ver_btn_diario";
    public static final String VIEW_HOME = "ver_home";
    public static final String VIEW_FOOD_DETAIL_SCREEN = "ver_tla_detalhe_alimento";
    public static final String VIEW_PAYMENT_SCREEN = "ver_tla_pag_cartao";
    public static final String VIEW_PAYMENT_OPTIONS = "ver_tla_meios_pag";
    public static final String VIEW_CONTENT = "view_content";
    public static final String VIEW_EVOLUTION_SCREEN = "ver_tla_evolucao";
    public static final String VIEW_EVOLUTION_DETAIL_SCREEN = "ver_tla_pesagem";
    public static final String VIEW_EVOLUTION_FEEDBACK_SCREEN = "ver_tla_feedback_pesagem";
    public static final String VIEW_SEARCH_SCREEN = "ver_tla_busca_alimento";
    public static final String VIEW_SUGGESTIONS_BUTTON = "ver_btn_cardapio";
    public static final String VIEW_COMMUNITY_BUTTON = "ver_btn_comunidade";
    /**
     * VIEW_SEARCH_RECOMMENDATION holds ver_todos, a value that shares no word with the constant's
     * name. When tracing uses of it, search for the constant name rather than the text.
     */
    public static final String VIEW_SEARCH_RECOMMENDATION = "ver_todos";
    public static final String VIEW_SUBSCRIBE_BUTTON = "ver_btn_assine";
    public static final String VIEW_MEETINGS_BUTTON = "ver_btn_reunioes";
    public static final String VIEW_FITNESS_BUTTON = "ver_btn_fitness";
    public static final String VIEW_FREETRIAL_CARD = "ver_freetrial_card";
    public static final String VIEW_OFFER = "ver_tla_oferta";
    public static final String VIEW_FACES_BUTTON = "ver_btn_carinhas";
    public static final String VIEW_MEETING_DETAILS = "ver_detalhes_reuniao";
    public static final String VIEW_MEETING_LOCK = "ver_cadeado_reuniao";
    public static final String VIEW_HEALTHY_SUBSTITUTION = "ver_substituicao";
    public static final String VIEW_POPUP_UPDATE_WEIGHT = "ver_popup_atualizar_peso";
    public static final String VIEW_CHAT_BUTTON = "ver_btn_chat";



    //SUGGESTION NOTIFICATION
    public static final String enable_alarm_suggestion = "habilitado";
    /**
     * The two constants before btn_click__alarm_suggestion hold single words with no prefix. The
     * name btn_click__alarm_suggestion has a double underscore that its value
     * clicar_alerta_cardapio does not, and Java references must spell the name exactly, with both
     * underscores.
     */
    public static final String not_alarm_suggestion = "desabilitado";
    public static final String btn_click__alarm_suggestion = "clicar_alerta_cardapio";
    public static final String btn_click_enable_alarm_suggestion = "alerta_cardapio";
    public static final String suggestion_settings = "cardapio_configuracoes";
    //COMMON
    public static final String btn_add_label = "botao_adicionar";
    //MEAL_PLAN
    public static final String btn_replace_label = "botao_substituir";
    public static final String btn_dont_like_label = "botao_nao-gosto";
    public static final String btn_see_details = "botao_ver-detalhes";
    //BEANS SEXION_FACES
    public static final String explanation_faces_beans = "/mobile/DS/feijoes/";
    /**
     * Each SEXION_FACES group pairs a path-like screen name with a clicar_carinha_de_ event whose
     * suffix matches the path's last segment. For example, /mobile/DS/feijoes/ goes with
     * clicar_carinha_de_feijoes, so changing one side of a pair breaks that match.
     */
    public static final String btn_click_beans = "clicar_carinha_de_feijoes";
    //CEREALS SEXION_FACES
    public static final String explanation_faces_cereals = "/mobile/DS/cereais/";
    public static final String btn_click_cereals = "clicar_carinha_de_cereais";
    //FATS SEXION_FACES
    public static final String explanation_faces_fats = "/mobile/DS/gorduras/";
    public static final String btn_click_fats = "clicar_carinha_de_gorduras";
    //FRUITS SEXION_FACES
    public static final String explanation_faces_fruits = "/mobile/DS/diario/frutas/";
    /**
     * The fruits path, like the vegetables path below, sits one level deeper under
     * /mobile/DS/diario/. The other five face paths (beans, cereals, fats, meat and milk) sit
     * directly under /mobile/DS/, so code that strips a fixed prefix must allow for both depths.
     */
    public static final String btn_click_fruits = "clicar_carinha_de_frutas";
    //MEAT SEXION_FACES
    public static final String explanation_faces_meat = "/mobile/DS/carnes/";
    public static final String btn_click_meat = "clicar_carinha_de_carnes";
    //MILK SEXION_FACES
    public static final String explanation_faces_milk = "/mobile/DS/leites/";
    public static final String btn_click_milk = "clicar_carinha_de_leites";
    //VEGETABLES SEXION_FACES
    public static final String explanation_faces_vegetables = "/mobile/DS/diario/legumes/";
    public static final String btn_click_vegetables = "clicar_carinha_de_legumes";
    //SEXION_POINTS
    public static final String explanation_points = "/mobile/DS/diario_saldo_pontos/";
    /**
     * SEXION_POINTS follows the same path-plus-click pairing as the face groups. Its click value
     * clicar_pontos, however, does not use the clicar_carinha_de_ form, so a prefix match on that
     * form skips it.
     */
    public static final String btn_click_points = "clicar_pontos";
    //NOTIFICATION
    public static final String btn_click_notification = "clicar_btn_notificacao";

    //Track
    public static final String track_category_see_tutorial = "Onboard";
    /**
     * The Track group begins with category, action and label triples. The category Onboard is
     * capitalised while its action and label are lower-case, and equals is case-sensitive, so
     * Onboard and onboard are different strings.
     */
    public static final String track_action_see_tutorial = "ver_onboard";
    /**
     * This value holds a %d placeholder, so it must pass through String.format with an integer
     * argument. Page 3 gives pagina_3. A String argument throws IllegalFormatConversionException,
     * and using the constant unformatted sends the literal %d.
     */
    public static final String track_label_see_tutorial_page = "pagina_%d";
    public static final String track_category_food_detail = "detalhe_alimento";
    /**
     * Both actions here belong under the detalhe_alimento category above. The two labels that
     * follow mark and unmark a dislike, and their values differ only by the leading de of
     * desmarcar.
     */
    public static final String track_action_tag_food = "marcar_alimento";
    public static final String track_action_tag_recipe = "marcar_receita";
    public static final String track_label_tag_dislike = "marcar_nao_gosto";
    public static final String track_label_tag_undo_dislike = "desmarcar_nao_gosto";
    /**
     * track_category_search_summary and track_key_cart both hold carrinho. The same string serves
     * as a category here and as a parameter key below.
     */
    public static final String track_category_search_summary = "carrinho";
    public static final String track_action_search_summary_click = "click";
    public static final String track_label_search_summary_click_to_open = "abrir";
    public static final String track_label_search_summary_checkout_click = "finalizar";

    /**
     * The constants from track_key_origin to track_key_product_inapp_id are parameter keys.
     * track_key_screen_type is followed by the two values defined for it, nativa and webview, the
     * same two suffixes that separate the native and webview plan-choice paths below.
     */
    public static final String track_key_origin = "origem";
    public static final String track_key_cart = "carrinho";
    public static final String track_key_screen_type = "tipo_tela";
    public static final String track_value_screen_type_native = "nativa";
    public static final String track_value_screen_type_webview = "webview";
    public static final String track_key_page = "pagina";
    public static final String track_key_subscription = "assinatura";
    public static final String track_key_text = "texto";
    public static final String track_key_product_inapp_id = "product_inapp_id";

    public static final String track_click_see_details = "clicar_ver_detalhes";

    /**
     * The add-item key tipo is lower-case, while the conversion-tracking keys further down use the
     * capitalised Tipo. Under equals these are different strings, so a receiver keyed on one form
     * will not see the other. refeicao, the meal key, likewise differs from the accented Refeição
     * used in that later group.
     */
    public static final String track_key_add_item_type_parameter_key = "tipo";
    public static final String track_key_add_item_type_parameter_workout_value = "exercicio";
    public static final String track_key_add_item_type_parameter_unknown_value = "exercicio";
    public static final String track_key_add_item_type_parameter_food_value = "alimento";
    public static final String track_key_add_item_type_parameter_recipe_value = "receita";
    public static final String track_key_add_item_meal_parameter_key = "refeicao";

    /**
     * Most screen paths end with a slash. track_value_screen_contract,
     * track_value_screen_payment_method and most constants from track_value_screen_content_blog
     * onward do not. Code that appends a segment must add its own separator for those, or the
     * result will run two segments together.
     */
    public static final String track_value_screen_favorites_search = "/mobile/DS/diario/favoritos/";
    public static final String track_value_screen_exercise_search = "/mobile/DS/diario/busca_exercicios/";
    public static final String track_value_screen_my_items_search = "/mobile/DS/diario/meus_itens/";
    public static final String track_value_screen_food_search = "/mobile/DS/diario/busca_alimentos/";
    public static final String track_value_screen_recipe_detail = "/mobile/DS/diario/detalhe_receita/";
    public static final String track_value_screen_exercise_detail = "/mobile/DS/diario/detalhe_exercicio/";
    public static final String track_value_screen_food_detail = "/mobile/DS/diario/detalhe_alimento/";
    /**
     * This path holds a %s placeholder in its second segment. Calling String.format with DS gives
     * /mobile/DS/diario/detalhe_refeicao/, which matches the layout of its sibling paths. Any
     * other argument replaces DS in that position, and using the constant unformatted leaves the
     * literal %s in the path.
     */
    public static final String track_value_screen_meal_details = "/mobile/%s/diario/detalhe_refeicao/";
    public static final String track_value_screen_suggestions = "/mobile/DS/cardapio/";
    public static final String track_value_screen_configurations = "/mobile/DS/configuracoes/";
    public static final String track_value_screen_community = "/mobile/DS/comunidade/";
    public static final String track_value_screen_magazines = "/mobile/DS/revistas/";
    public static final String track_value_screen_inapp = "/mobile/DS/inapp/";
    public static final String track_value_screen_payment = "/mobile/DS/contratacao_nativa/";
    public static final String track_value_screen_plan_choice = "/mobile/DS/intermediaria_nativa/";
    /**
     * The two plan-choice paths differ only in their last word, nativa versus webview, matching
     * the two screen-type values defined above. track_value_screen_payment ends with the same
     * nativa suffix.
     */
    public static final String track_value_screen_plan_choice_webview = "/mobile/DS/intermediaria_webview/";
    public static final String track_value_screen_faq = "/mobile/DS/FAQ/";
    public static final String track_value_screen_about_app = "/mobile/DS/contato/";
    public static final String track_value_screen_register = "/mobile/DS/cadastro/";
    public static final String track_value_screen_login = "/mobile/DS/login/";
    public static final String track_value_screen_evolution = "/mobile/DS/evolucao/";
    public static final String track_value_screen_evolution_feedback = "/mobile/DS/evolucao_feedback_peso/";
    public static final String track_value_screen_evolution_update = "/mobile/DS/evolucao_atualizacao_peso/";
    public static final String track_value_screen_contract = "/mobile/DS/termo_adesao";
    public static final String track_value_screen_payment_method = "/mobile/DS/contratacao_escolha-de-plano";
    public static final String track_value_screen_chat = "/mobile/DS/chat/";
    public static final String track_value_screen_meetings = "/mobile/DS/reunioes/";
    public static final String track_value_screen_team = "/mobile/DS/nossos_profissionais/";
    public static final String track_value_screen_content_blog = "/mobile/DS/conteudo_blogds";
    public static final String track_value_screen_content_cases = "/mobile/DS/conteudo_caso_de_sucesso";
    public static final String track_value_screen_content_psicology = "/mobile/DS/conteudo_psicologa";
    public static final String track_value_screen_content_meetings = "/mobile/DS/conteudo_reunioes";
    public static final String track_value_screen_methodology = "/mobile/DS/metodologiads/";
    public static final String track_value_screen_how_it_works = "/mobile/DS/diario_tutorial/";
    public static final String track_value_screen_faq_nutrition = "/mobile/DS/conteudo_nutricionais";
    public static final String track_value_screen_faq_subscription = "/mobile/DS/conteudo_assinaturas";
    public static final String track_value_screen_faq_fitness = "/mobile/DS/conteudo_fitness";
    public static final String track_value_screen_meetings_collection = "/mobile/DS/reunioes_gravadas";
    public static final String track_value_screen_our_specialists = "/mobile/DS/conheca_nossos_especialistas";

    /**
     * This block mixes parameter keys with event-style values. The menu and diary pairs follow the
     * ver_ and clicar_ split of the Main block; for example, ver_mnu_cardapio goes with
     * clicar_mnu_cardapio, and ver_mnu_chat goes with clicar_mnu_chat.
     */
    public static final String track_key_sale_point = "ponto_de_venda";
    public static final String track_key_suggestion = "cardapio";
    public static final String track_key_view_button_diary_suggestions = "ver_sugest_diario";
    public static final String track_key_click_button_diary_suggestions = "clicar_sugest_diario";
    public static final String track_key_view_menu_suggestions = "ver_mnu_cardapio";
    public static final String track_key_click_menu_suggestions = "clicar_mnu_cardapio";
    public static final String track_key_view_menu_community = "ver_mnu_comunidade";
    public static final String track_key_click_menu_community = "clicar_mnu_comunidade";
    public static final String track_key_view_menu_chat = "ver_mnu_chat";
    public static final String track_key_click_menu_chat = "clicar_mnu_chat";
    public static final String track_key_view_suggestion_options = "ver_opcoes_cardapio";
    public static final String track_key_main_screen = "tela_principal";
    public static final String track_key_view_screen_main = "ver_tla_principal";
    public static final String track_key_click_see_summary = "clicar_ver_carrinho";
    public static final String track_key_view_food_detail = "ver_detalhe_alimento";
    public static final String track_key_click_add_food = "clicar_add_alimento";
    /**
     * Two screen paths sit here among keys. /mobile/DS/diario/ is the parent of the favourites,
     * search and detail paths defined above, which all begin with it, so a prefix test on this
     * value also matches them.
     */
    public static final String track_value_screen_diary = "/mobile/DS/diario/";
    public static final String track_value_screen_evaluation = "/mobile/DS/resultado_dieta/";
    /**
     * The close-tutorial pair joins a clicar_ action with the label botao_fechar. That label
     * shares the botao_ prefix with the labels in the COMMON and MEAL_PLAN groups.
     */
    public static final String track_key_click_close_tutorial = "clicar_fechar_tutorial";
    public static final String track_label_click_close_tutorial = "botao_fechar";

    // Conversion Tracking
    public static final String authentication_track_event = "Login";
    /**
     * Values in the Conversion Tracking group are capitalised phrases that may contain spaces and
     * accented letters, unlike the snake_case above. The accented characters compile correctly
     * only if javac reads the source in the encoding it was saved in. A mismatch changes the
     * compiled strings, and with them the names that are sent.
     */
    public static final String authentication_type_email_track_value = "Email";
    public static final String authentication_type_facebook_track_value = "Facebook";
    /**
     * The text Tipo is held by many separate keys in this group, across login, item creation,
     * invite, favourite, video list, signup, FAQ, Facebook link and chat access. Because the
     * strings are equal, a receiver cannot tell from the key which constant supplied it.
     * link_facebook_account_origin_track_key also holds Tipo, not Origem.
     */
    public static final String authentication_type_track_key = "Tipo";
    public static final String ds_assign_price_track_key = "Valor";
    public static final String ds_assign_plan_track_key = "Plano";
    public static final String ds_assign_meetings_track_key = "Reuniões";
    public static final String ds_assign_track_event = "Assinar o DS";
    /**
     * item_creation_track_event and favorite_track_event both hold Favoritar, and their type and
     * name keys hold equal strings too. Events built from either set of constants therefore arrive
     * identical.
     */
    public static final String item_creation_track_event = "Favoritar";
    public static final String item_creation_type_track_key = "Tipo";
    public static final String item_creation_name_track_key = "Nome do item";
    public static final String invite_quantity_invites_track_key = "Quantidade de destinatários";
    public static final String invite_track_event = "Convidar amigos";
    public static final String invite_type_Facebook_track_value = "Facebook";
    public static final String invite_type_email_track_value = "Email";
    public static final String invite_type_track_key = "Tipo";
    public static final String favorite_track_event = "Favoritar";
    public static final String favorite_type_track_key = "Tipo";
    public static final String favorite_name_track_key = "Nome do item";
    public static final String favorite_health_recommentation_track_key = "Recomendação Saudavel";
    public static final String generic_type_food_track_value = "Alimento";
    public static final String generic_type_recipe_track_value = "Receita";
    public static final String generic_type_exercise_track_value = "Exercício";
    public static final String see_recipe_track_event = "Ver receita";
    public static final String see_recipe_name_track_key = "Nome do item";
    public static final String see_recipe_time_to_prepare_track_key = "Tempo de preparo";
    public static final String see_recipe_difficulty_track_key = "Dificuldade";
    /**
     * These three values give one difficulty each under the Dificuldade key above. Each is
     * accented, which ties them to the source-encoding point noted at the start of this group.
     */
    public static final String see_recipe_difficulty_easy_track_value = "Fácil";
    public static final String see_recipe_difficulty_medium_track_value = "Médio";
    public static final String see_recipe_difficulty_hard_track_value = "Difícil";
    public static final String see_recipe_points_track_key = "Pontos";
    public static final String see_videos_list_track_event = "Ver lista de vídeos";
    public static final String see_videos_list_type_track_key = "Tipo";
    public static final String see_videos_list_type_nutritional_track_value = "Nutricional";
    public static final String see_videos_list_type_fitness_benginner_track_value = "Fitness (Iniciante)";
    public static final String see_videos_list_type_fitness_advanced_track_value = "Fitness (Avançado)";
    public static final String see_videos_list_type_success_cases_track_value = "Casos de Sucesso";
    public static final String add_menu_track_event = "Adicionar cardápio";
    public static final String add_menu_meal_track_key = "Refeição";
    public static final String menu_change_track_event = "Trocar cardápio";
    public static final String menu_change_meal_track_key = "Refeição";
    public static final String open_ds_track_event = "Abrir o DS";
    /**
     * The open-app event takes two keys, each with its own set of values: Fluxo has four values
     * (Personal, Assine, Nutricional and Cardapio), and Fonte has three (AberturaApp, Notification
     * and AppLink).
     */
    public static final String open_ds_fluxo_track_key = "Fluxo";
    public static final String open_ds_fluxo_personal_track_value = "Personal";
    public static final String open_ds_fluxo_signature_track_value = "Assine";
    public static final String open_ds_fluxo_nutritional_track_value = "Nutricional";
    public static final String open_ds_fluxo_menu_track_value = "Cardapio";
    public static final String open_ds_login_track_key = "Login";
    public static final String open_ds_font_track_key = "Fonte";
    public static final String open_ds_font_openapp_track_value = "AberturaApp";
    public static final String open_ds_font_notification_track_value = "Notification";
    public static final String open_ds_font_applink_track_value = "AppLink";
    public static final String logoff_track_event = "Deslogar";
    /**
     * The identify block uses camelCase English keys, and its event name identify is lower-case.
     * This differs from the capitalised Portuguese phrases around it, so keep that form when
     * adding keys to this block.
     */
    public static final String identify_track_event = "identify";
    public static final String identify_userId_track_key = "userId";
    public static final String identify_name_track_key = "name";
    public static final String identify_email_track_key = "email";
    public static final String identify_gender_track_key = "gender";
    public static final String identify_birthday_track_key = "birthday";
    public static final String identify_plan_track_key = "plan";
    public static final String identify_dailyPoints_track_key = "dailyPoints";
    public static final String identify_initialWeight_track_key = "initialWeight";
    public static final String identify_currentWeight_track_key = "currentWeight";
    public static final String identify_lostWeight_track_key = "lostWeight";
    public static final String identify_lastPaidValue_track_key = "lastPaidValue";
    public static final String identify_createdAt_track_key = "createdAt";
    public static final String identify_age_track_key = "age";
    public static final String identify_planId_track_key = "planId";
    public static final String signup_track_event = "Cadastro";
    public static final String signup_type_track_key = "Tipo";
    public static final String signup_type_email_track_value = "Email";
    public static final String signup_type_Facebook_track_value = "Facebook";
    public static final String signup_goal_weight_track_key = "Peso meta";
    /**
     * signup_goal_weight_way_track_key holds KGs até a meta, the same string as
     * evolution_config_kgs_to_goal further down. A receiver therefore sees one key name for both.
     */
    public static final String signup_goal_weight_way_track_key = "KGs até a meta";
    public static final String signup_initial_weight_track_key = "Peso inicial";
    /**
     * choose_action and the two open_evolution_origin values use lower-case snake_case, although
     * they sit inside the Conversion Tracking group.
     */
    public static final String choose_action = "escolher_acao";
    public static final String open_evolution_origin_diary = "diario";
    public static final String open_evolution_origin_menu = "menu";
    public static final String insert_in_diary_track_event = "Inserir no diario";
    public static final String insert_in_diary_type_track_key = "Tipo";
    public static final String insert_in_diary_name_track_key = "Nome do item";
    public static final String insert_in_diary_health_recomendation_track_key = "Recomendação Saudavel";
    public static final String insert_in_diary_meal_track_key = "Refeição";
    public static final String insert_in_diary_points_track_key = "Pontos";
    public static final String accept_food_suggestion_track_event = "Aceitar sugestão de alimento";
    public static final String accept_food_suggestion_name_track_key = "Nome do item";
    public static final String accept_food_suggestion_health_recomendation_track_key = "Recomendação Saudavel";
    public static final String accept_food_suggestion_meal_track_key = "Refeição";
    public static final String accept_food_suggestion_type_track_key = "Tipo";
    public static final String accept_food_suggestion_type_food_track_value = "Alimento";
    public static final String forgot_password_track_event = "Esqueci senha";
    public static final String search_recipe_term_track_key = "Termo";
    public static final String search_recipe_track_event = "Buscar receita";
    public static final String voice_search_track_event = "Busca por voz";
    /**
     * The Ver cardápio event takes the Origem key with three values. Local notification contains a
     * space and English words, and Diário is accented.
     */
    public static final String see_menu_origin_local_notification_track_value = "Local notification";
    public static final String see_menu_origin_menu_track_value = "Menu";
    public static final String see_menu_origin_diary_track_value = "Diário";
    public static final String see_menu_origin_track_key = "Origem";
    public static final String see_menu_track_event = "Ver cardápio";
    public static final String change_meal_time_alert_track_event = "Alterar horário do alerta de refeições";
    public static final String change_meal_time_alert_meal_track_key = "Refeição";
    public static final String change_meal_time_alert_current_time_track_key = "Hórário atual";
    public static final String change_meal_time_alert_choice_time_track_key = "Horário escolhido";
    public static final String on_off_meal_alert_track_event = "Ligar/desligar alerta de refeições";
    /**
     * The on/off meal alert event uses Ação as its action key with the two values Ligar and
     * Desligar, plus separate keys for the meal and the time.
     */
    public static final String on_off_meal_alert_action_track_key = "Ação";
    public static final String on_off_meal_alert_action_on_track_value = "Ligar";
    public static final String on_off_meal_alert_action_off_track_value = "Desligar";
    public static final String on_off_meal_alert_meal_track_key = "Refeição";
    public static final String on_off_meal_alert_time_track_key = "Horário";
    public static final String evolution_access_track_event = "Acessar evolução";
    /**
     * The subscription-flow event uses the Origem key with seven origin values. Interstitial is
     * also the value of ad_origin_interstitial_track_value below.
     */
    public static final String assign_flow_access_track_event = "Acessar fluxo de assinatura";
    public static final String assign_flow_access_origin_track_key = "Origem";
    public static final String assign_flow_access_drawer_banner_track_value = "Banner Gaveta";
    public static final String assign_flow_access_search_banner_track_value = "Banner Busca";
    public static final String assign_flow_access_diary_banner_track_value = "Banner Diario";
    public static final String assign_flow_access_meetings_track_value = "Reunioes";
    public static final String assign_flow_access_interstitial_track_value = "Interstitial";
    public static final String assign_flow_access_sell_menu_track_value = "Venda Cardapio";
    public static final String assign_flow_access_sell_chat_track_value = "Venda Chat";
    /**
     * The FAQ access event takes two keys. Origem has two values, Gaveta and Diario, and Tipo has
     * four: Geral, Fitness, Nutricional and Psicóloga.
     */
    public static final String faq_access_track_event = "Acessar FAQ";
    public static final String faq_access_type_track_key = "Tipo";
    public static final String faq_access_origin_track_key = "Origem";
    public static final String faq_access_origin_drawer_track_value = "Gaveta";
    public static final String faq_access_origin_diary_track_value = "Diario";
    public static final String faq_access_type_general_track_value = "Geral";
    public static final String faq_access_type_fitness_track_value = "Fitness";
    public static final String faq_access_type_nutritional_track_value = "Nutricional";
    public static final String faq_access_type_psychology_track_value = "Psicóloga";
    public static final String link_facebook_account_track_event = "Vincular Facebook";
    public static final String link_facebook_account_origin_track_key = "Tipo";
    public static final String link_facebook_account_origin_configurations_track_value = "Configurações";
    public static final String link_facebook_account_origin_login_track_value = "Login";
    public static final String blog_access_track_event = "Acessar blog do DS";
    public static final String chat_access_track_event = "Acessar chat";
    public static final String chat_access_type_track_key = "Tipo";
    public static final String chat_access_type_nutritional_track_value = "Nutricional";
    public static final String chat_access_type_fitness_track_value = "Fitness";
    public static final String chat_access_type_assign_track_value = "Assinaturas";
    /**
     * cancellation_request lacks the _track_event suffix, but it holds a capitalised phrase in the
     * same form as the event names around it.
     */
    public static final String cancel_access_track_event = "Acessar cancelamento";
    public static final String cancel_access_current_plan_track_key = "Plano atual";
    public static final String cancellation_request = "Solicitar cancelamento";
    /**
     * insert_weight_type holds lower-case tipo, while the other type keys in this group hold Tipo.
     * equals treats the two as different keys.
     */
    public static final String insert_weighting_track_event = "Inserir peso";
    public static final String insert_weight_type = "tipo";
    public static final String insert_weight_inserted_weight = "Peso inserido";
    public static final String insert_weight_current_weight = "Peso atual";
    public static final String insert_weight_reached_goal = "Atingiu meta";
    public static final String insert_weight_kgs_loses = "KGs perdidos";
    public static final String read_post_track_event = "Ler post";
    public static final String write_post_track_event = "Escrever post";
    public static final String write_comment_track_event = "Escrever comentário";
    public static final String evolution_share_track_event = "Clicar em compartilhar perda de peso";
    public static final String evolution_share_destiny = "Destino";
    public static final String evolution_share_destiny_facebook = "Facebook";
    public static final String evolution_nutritional_talk_plan = "Plano";
    public static final String evolution_nutritional_talk_track_event = "Falar com nutricionista quando ganha peso";
    /**
     * The evolution_config constants ending in _tracking hold event phrases, and the rest hold the
     * parameter keys that go with them. evolution_config_kgs_to_goal repeats the signup key text
     * noted above.
     */
    public static final String evolution_config_goal_selected = "Meta escolhida";
    public static final String evolution_config_current_goal = "Meta atual";
    public static final String evolution_config_kgs_to_new_goal = "KGs até a nova meta";
    public static final String evolution_config_kgs_to_goal= "KGs até a meta";
    public static final String evolution_config_selected_weighing_day = "Dia escolhido";
    public static final String evolution_config_current_weighing_day = "Dia atual";
    public static final String evolution_config_change_weighting_day_tracking = "Alterar dia de pesagem";
    public static final String evolution_config_change_goal_weighting_tracking = "Alterar meta";
    public static final String evolution_config_change_enter_maintainance_tracking = "Entrar em manutenção";
    public static final String evolution_config_change_exit_maintainance_tracking = "Voltar ao emagrecimento";
    /**
     * The item report event uses the Motivo key with four reason values. A further key, Item com
     * tag, is declared among those values.
     */
    public static final String item_report_track_event = "Reportar item";
    public static final String item_report_name_track_key = "Nome do item";
    public static final String item_report_reason_track_key = "Motivo";
    public static final String item_report_measure_suggestion_track_value = "Sugestão de medida";
    public static final String item_report_nutritional_information_track_value = "Informação nutricional";
    public static final String item_report_with_tag_track_key = "Item com tag";
    public static final String item_report_spam_duplicated_track_value = "Spam/duplicado";
    public static final String item_report_others_track_value = "Outros";
    /**
     * The ad event's Origem key takes Banner or Interstitial. The same Origem text serves as the
     * origin key of several other events in this group.
     */
    public static final String ad_track_event = "Ad";
    public static final String ad_origin_track_key = "Origem";
    public static final String ad_origin_banner_track_value = "Banner";
    public static final String ad_origin_interstitial_track_value = "Interstitial";
    /**
     * The recorded-meetings origins Gaveta and Diario are the same strings as the FAQ access
     * origin values above.
     */
    public static final String recorded_meetings_track_event = "Acessar reuniões gravadas";
    public static final String recorded_meetings_origin_track_key = "Origem";
    public static final String recorded_meetings_origin_drawer_track_value = "Gaveta";
    public static final String recorded_meetings_origin_diary_track_value = "Diario";
    


    /**
     * The rating strings are lower-case and some are hyphenated. There are seven labels, used with
     * the category avaliacao-app and the action avaliacao, and the hyphens are part of each value.
     */
    public static final String rating_event_label_positive = "positiva";
    public static final String rating_event_label_negative = "negativa";
    public static final String rating_event_label_liked = "gostei";
    public static final String rating_event_label_not_liked  = "nao-gostei";
    public static final String rating_event_label_suggestion = "sugestao";
    public static final String rating_event_label_not_now  = "agora-nao";
    public static final String rating_event_label_later = "lembrar-mais-tarde";
    public static final String rating_category = "avaliacao-app";
    public static final String rating_action = "avaliacao";

    /**
     * resource_not_found holds a full sentence with accented letters rather than an identifier. It
     * is subject to the same source-encoding point as the Conversion Tracking values.
     */
    public static final String resource_not_found = "Não foi possível carregar o resource do Tracking";


    /**
     * login_category and login_action hold the same lower-case login. This differs from
     * authentication_track_event, which holds Login, because equals is case-sensitive, and also
     * from LOGIN, which holds logar.
     */
    public static final String login_category = "login";
    public static final String login_action = "login";

}
