/*
 * Defines the app's single Room database over five entity tables and hands out one shared instance
 * through getDatabase. Room generates the bodies of the DAO accessors, and the column type
 * converters come from Converters. The builder chains hand-written migrations one version at a
 * time from 2 up to the current 8. Opening a file from any of those versions runs each step in
 * order until it reaches 8.
 */
package br.com.ixnorio.igreja.database

import android.content.Context
import android.database.sqlite.SQLiteException
import android.util.Log

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import br.com.ixnorio.igreja.eventos.cartoes.CartoesDao
import br.com.ixnorio.igreja.igreja.GatewayPagamento
import br.com.ixnorio.igreja.main.ItemMenu
import br.com.ixnorio.igreja.notificacao.Notificacao
import br.com.ixnorio.igreja.pagamento.CartaoUsuario
import br.com.ixnorio.igreja.plano.Plano

/**
 * With exportSchema false, Room writes no schema file, so the CREATE statements in the migrations
 * below must be kept in step with the entities by hand; after migrating, Room checks the resulting
 * tables against the entities and throws on any mismatch.
 */
@Database(
    entities = [Notificacao::class, ItemMenu::class, Plano::class, GatewayPagamento::class, CartaoUsuario::class],
    version = 8,
    exportSchema = false,
)
@TypeConverters(Converters::class)
abstract class IgrejaDatabase : RoomDatabase() {

    /**
     * Each accessor returns a DAO whose queries run against this database instance.
     */
    abstract fun notificacoesDao(): NotificacoesDao

    abstract fun menuDao(): MenuDao

    abstract fun planosDao(): PlanosDao

    abstract fun igrejaDao(): IgrejaDao

    abstract fun cartoesDaO(): CartoesDao

    companion object {
        /**
         * Volatile makes a thread that sees a non-null INSTANCE outside the lock also see the
         * fully built database.
         */
        @Volatile
        private var INSTANCE: IgrejaDatabase? = null

        fun getDatabase(context: Context): IgrejaDatabase {
            // The outer check skips the lock once the database exists; the inner check stops two
            // threads that both saw null from each building a database.
            if (INSTANCE == null) {
                synchronized(IgrejaDatabase::class.java) {
                    if (INSTANCE == null) {
                        // The application context is kept rather than the caller's, so an Activity
                        // passed in is not held for the life of the process.
                        INSTANCE = Room.databaseBuilder(
                            context.applicationContext, IgrejaDatabase::class.java, "igrejaDatabase"
                        ).addMigrations(
                            MIGRATION_2_3,
                            MIGRATION_3_4,
                            MIGRATION_4_5,
                            MIGRATION_5_6,
                            MIGRATION_6_7,
                            MIGRATION_7_8,
                        ).build()
                    }
                }
            }
            // Safe to force here because one of the branches above has set INSTANCE, and nothing
            // here sets it back to null.
            return INSTANCE!!
        }

        /**
         * Removes the evento table, which is not among the entities of later versions.
         */
        private val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                Log.d("IgrejaDatabase", "migrate 2 3")
                database.execSQL("DROP TABLE evento")
            }
        }

        private val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                Log.d("IgrejaDatabase", "migrate 3 4")
                // IF NOT EXISTS lets this step pass when a menu table is already present; the
                // nomeEspanhol column is added later, in the 6 to 7 step.
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `menu` (" +
                            "`id` INTEGER NOT NULL, " +
                            "`codigo` TEXT, " +
                            "`url` TEXT, " +
                            "`nomeIngles` TEXT, " +
                            "`nomePortuguesBrasil` TEXT, " +
                            "`ordem` INTEGER NOT NULL, " +
                            "`image` TEXT, " +
                            "`flagAtivo` INTEGER NOT NULL, " +
                            "`flagWebView` INTEGER, " +
                            "`flagRequerAutenticacao` INTEGER, " +
                            "PRIMARY KEY(`id`)" +
                            ")"
                )
            }
        }

        private val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `notificacoes` (" +
                            "`visto` INTEGER NOT NULL, " +
                            "`show` INTEGER NOT NULL, " +
                            "`id` INTEGER NOT NULL, " +
                            "`dataCadastro` TEXT, " +
                            "`topico` TEXT, " +
                            "`titulo` TEXT, " +
                            "`corpo` TEXT, " +
                            "`dados` TEXT, " +
                            "`entidadeRelacionada` TEXT, " +
                            "`idEntidadeRelacionada` INTEGER, " +
                            "PRIMARY KEY(`id`)" +
                            ")"
                )
            }
        }

        private val MIGRATION_5_6 = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // This creates the metodos table that IgrejaDao inserts into, reads and clears.
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `metodos` (" +
                            "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                            "`codigoMetodoPagamento` TEXT NOT NULL, " +
                            "`descricaoMetodoPagamento` TEXT, " +
                            "`idGatewayPagamento` INTEGER NOT NULL, " +
                            "`chavePublicaGatewayPagamento` TEXT, " +
                            "`valorTaxaFixaTransacao` REAL NOT NULL, " +
                            "`percentualTaxaVariavel` REAL NOT NULL" +
                            ")"
                )
            }
        }

        private val MIGRATION_6_7 = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // An SQLiteException, for example when the column already exists, is printed and
                // swallowed, so the upgrade still moves on to version 7.
                try {
                    database.execSQL(
                        "ALTER TABLE `menu` " +
                                "ADD COLUMN `nomeEspanhol` TEXT"
                    )
                } catch (e: SQLiteException) {
                    e.printStackTrace()
                }
            }
        }

        private val MIGRATION_7_8 = object : Migration(7, 8) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // It creates the table behind CartaoUsuario; as in the 6 to 7 step, an
                // SQLiteException is only printed and the upgrade carries on.
                try {
                    database.execSQL(
                        "CREATE TABLE IF NOT EXISTS `cartao_usuario` (" +
                                "`id` INTEGER PRIMARY KEY NOT NULL, " +
                                "`token` TEXT NOT NULL, " +
                                "`cartao` TEXT NOT NULL, " +
                                "`nome` TEXT NOT NULL, " +
                                "`validade` TEXT NOT NULL, " +
                                "`idGatewayPagamento` INTEGER NOT NULL, " +
                                "`isCartaoEscolhido` INTEGER NOT NULL" +
                                ")"
                    )
                } catch (e: SQLiteException) {
                    e.printStackTrace()
                }
            }
        }
    }

}
